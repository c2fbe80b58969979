/*
 * Receives Unity Ads SDK callbacks and passes them on to the provider listeners queued by
 * ApplifierProvider. Load listeners are one-shot: each fetch result reaches every waiting listener
 * and then empties the queue. Show listeners hear every onShow and are released on onHide. Video
 * start and completion events are ignored.
 */
package com.cydero.ads.networks.applifier;

import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.unity3d.ads.android.IUnityAdsListener;

import java.util.ArrayList;
import java.util.List;

public class UnityAdsListenerRelay implements IUnityAdsListener {

    /**
     * Listeners waiting for the next fetch result. There is no duplicate check, so a listener
     * added twice is called twice.
     */
    private List<InterstitialProviderLoadListener> loadListeners = new ArrayList<>();

    public void registerLoadListener(InterstitialProviderLoadListener listener) {
        loadListeners.add(listener);
    }

    private List<InterstitialProviderShowListener> showListeners = new ArrayList<>();

    /**
     * Also kept without a duplicate check. Entries stay until the next onHide.
     */
    public void registerShowListener(InterstitialProviderShowListener listener) {
        showListeners.add(listener);
    }

    @Override
    public void onHide() {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_DISMISSED);

        for (InterstitialProviderShowListener listener : showListeners) {
            listener.onInterstitialDismissed();
        }

        // Cleared after notifying, so listeners from one display do not hear a later display.
        showListeners.clear();
    }

    @Override
    public void onShow() {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);

        // The list is not cleared here, so each listener receives shown now and dismissed later
        // from onHide.
        for (InterstitialProviderShowListener listener : showListeners) {
            listener.onInterstitialShown();
        }
    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoCompleted(String rewardItemKey, boolean skipped) {

    }

    @Override
    public void onFetchCompleted() {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);

        // Cleared before notifying so each load listener gets exactly one result, and a listener
        // that loads again from its callback waits for the next fetch.
        List<InterstitialProviderLoadListener> waiting = new ArrayList<>(loadListeners);
        loadListeners.clear();
        for (InterstitialProviderLoadListener listener : waiting) {
            listener.onInterstitialReady();
        }
    }

    @Override
    public void onFetchFailed() {
        // The SDK callback carries no error detail, so the reason is always UNSPECIFIED.
        AdFailureReason reason = AdFailureReason.UNSPECIFIED;

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));

        // A failure also empties the queue before notifying, so a listener that reloads from
        // onFailure waits for the following fetch.
        List<InterstitialProviderLoadListener> waiting = new ArrayList<>(loadListeners);
        loadListeners.clear();
        for (InterstitialProviderLoadListener listener : waiting) {
            listener.onFailure(reason);
        }
    }
}
