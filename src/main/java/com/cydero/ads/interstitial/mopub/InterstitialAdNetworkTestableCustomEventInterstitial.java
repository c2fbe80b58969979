/*
 * Adapts an InterstitialAdNetwork so MoPub mediation can drive it as a custom-event interstitial,
 * with a subclass naming which network class to build. loadInterstitial accepts only an Activity
 * context, stores it and MoPub's listener, creates the network once through
 * InterstitialAdNetwork.instantiateInterstitialAdNetworkSubclass and starts a load. The inner
 * ActivitySource gives the network the stored activity. The inner Listener passes the network's
 * load, failure, display and dismiss events on to MoPub's listener until onInvalidate clears it.
 * The test hooks act on the same network, created on first use.
 */
package com.cydero.ads.interstitial.mopub;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.cydero.ads.interstitial.InterstitialAdNetwork;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InterstitialAdNetworkTestableCustomEventInterstitial
        extends TestableCustomEventInterstitial {
    private static final String TAG = InterstitialAdNetworkTestableCustomEventInterstitial.class.getCanonicalName();

    /**
     * Set only by loadInterstitial and read through ActivitySource, so a network created by a test
     * hook before any load sees a null activity.
     */
    Activity activity;
    CustomEventInterstitialListener customEventInterstitialListener;
    /**
     * Built at most once by getInterstitialAdNetwork and reused by load, show, invalidate and the
     * test hooks.
     */
    InterstitialAdNetwork interstitialAdNetwork;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The network reads its activity from this object, so any context that is not an Activity
        // fails at once with ADAPTER_CONFIGURATION_ERROR and nothing is stored.
        if (!(context instanceof Activity)) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            // Both fields are stored before the network is created and loaded, so the activity and
            // the listener are in place when the network reads the activity and sends its load
            // callbacks.
            this.customEventInterstitialListener = customEventInterstitialListener;
            this.activity = (Activity) context;

            InterstitialAdNetwork interstitialAdNetwork = getInterstitialAdNetwork();

            // If instantiation returns null, no load starts and MoPub's listener gets no callback
            // from this call.
            if (interstitialAdNetwork != null) {
                interstitialAdNetwork.loadAd(null);
            }
        }
    }

    @Nullable
    private InterstitialAdNetwork getInterstitialAdNetwork() {
        // Lazy creation: a null result leaves the field null, so the next call tries to create the
        // network again.
        if (interstitialAdNetwork == null) {
            interstitialAdNetwork = createInterstitialAdNetworkSubclassInstance();
        }

        return interstitialAdNetwork;
    }

    @Nullable
    private InterstitialAdNetwork createInterstitialAdNetworkSubclassInstance() {
        Class<? extends InterstitialAdNetwork> interstitialAdNetworkSubclass = getInterstitialAdNetworkSubclass();
        ActivitySource activitySource = new ActivitySource();
        InterstitialAdNetwork.Listener listener = new Listener();

        return InterstitialAdNetwork.instantiateInterstitialAdNetworkSubclass(interstitialAdNetworkSubclass, activitySource, listener);
    }

    @Override
    protected void showInterstitial() {
        // Expects a network from an earlier loadInterstitial or test hook, since the field is read
        // directly without the lazy getter.
        interstitialAdNetwork.showAd();
    }

    @Override
    protected void onInvalidate() {
        if (interstitialAdNetwork != null) {
            interstitialAdNetwork.invalidateAd();
        }

        // Listener checks this field for null, so network events that arrive after invalidation
        // are dropped.
        customEventInterstitialListener = null;
    }

    /**
     * Subclasses return the concrete InterstitialAdNetwork class that
     * createInterstitialAdNetworkSubclassInstance asks to be instantiated.
     */
    @NotNull
    public abstract Class<? extends InterstitialAdNetwork> getInterstitialAdNetworkSubclass();

    // TestableCustomEventInterstitial overrides

    @Override
    public void setShouldFail(boolean shouldFail) {
        // Each test hook creates the network on demand and calls it without a null check, so it
        // works before any load only if instantiation succeeds.
        InterstitialAdNetwork interstitialAdNetwork = getInterstitialAdNetwork();

        interstitialAdNetwork.setShouldFail(shouldFail);
    }

    @Override
    public boolean doesSetShouldFailWork() {
        InterstitialAdNetwork interstitialAdNetwork = getInterstitialAdNetwork();

        return interstitialAdNetwork.doesSetShouldFailWork();
    }

    @Override
    public void internalDismiss() {
        InterstitialAdNetwork interstitialAdNetwork = getInterstitialAdNetwork();

        interstitialAdNetwork.internalDismiss();
    }

    @Override
    public boolean doesInternalDismissWork() {
        InterstitialAdNetwork interstitialAdNetwork = getInterstitialAdNetwork();

        return interstitialAdNetwork.doesInternalDismissWork();
    }

    private class ActivitySource implements com.cydero.robotilities.ActivitySource {
        @Override
        @Nullable
        public Activity getActivity() {
            // Reads the outer field on each call, so the network always gets the activity from the
            // most recent load.
            return InterstitialAdNetworkTestableCustomEventInterstitial.this.activity;
        }
    }

    private class Listener implements InterstitialAdNetwork.Listener {
        @Override
        public void onLoadAd(InterstitialAdNetwork interstitialAdNetwork) {

        }

        @Override
        public void onLoadingSuccess(InterstitialAdNetwork interstitialAdNetwork) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onLoadingFailure(InterstitialAdNetwork interstitialAdNetwork, String adapterErrorCode) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
        }

        @Override
        public void onInvalidateAd(InterstitialAdNetwork interstitialAdNetwork) {

        }

        @Override
        public void onShowAd(InterstitialAdNetwork interstitialAdNetwork) {

        }

        @Override
        public void onAdDisplay(InterstitialAdNetwork interstitialAdNetwork) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialShown();
            }
        }

        @Override
        public void onAdDismiss(InterstitialAdNetwork interstitialAdNetwork) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialDismissed();
            }
        }
    }
}
