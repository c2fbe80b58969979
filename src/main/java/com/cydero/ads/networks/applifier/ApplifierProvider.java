/*
 * Adapts the Unity Ads SDK to the library's interstitial provider interface. SDK setup is
 * process-wide: the first instance created initializes the SDK with its own activity and game id
 * and installs one shared relay listener, while later instances only store their config. A load
 * succeeds at once if the SDK can show an ad now; otherwise the caller's listener waits on the
 * relay for the next fetch result. A show registers its listener on the relay, selects the
 * interstitial zone and starts the SDK display. Instances keep no ad state of their own, so
 * invalidation only notifies listeners.
 */
package com.cydero.ads.networks.applifier;

import android.app.Activity;
import android.util.Pair;

import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.ads.android.properties.UnityAdsProperties;

import java.util.ArrayList;
import java.util.List;

public class ApplifierProvider extends EmptyActivityLifecycleCallbacks
    implements InterstitialAdProvider {

    final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    /**
     * This is static, so a later instance with a different gameId does not initialize the SDK
     * again; the first game id stays in effect.
     */
    private static boolean initialized = false;
    /**
     * Shared by every instance, so load and show listeners from all instances queue on the same
     * relay.
     */
    private static UnityAdsListenerRelay unityListener;
    private ApplifierConfig config;

    public ApplifierProvider(Activity activity, ApplifierConfig config) {
        this.config = config;

        if (initialized) {
            return;
        }

        initialized = true;

        UnityAds.init(activity, config.gameId, null);

        unityListener = new UnityAdsListenerRelay();
        UnityAds.setListener(unityListener);

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.NONE, EventType.AD_NETWORK_CONFIGURED, new Pair<String, Object>("Game Id", config.gameId));
    }

    @Override
    public void loadInterstitialAd(Activity activity,
                                   InterstitialProviderLoadListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);

        // Both SDK checks must pass. Otherwise the listener is queued and is answered by the
        // relay's next onFetchCompleted or onFetchFailed.
        if (isVideoAvailable()) {
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);

            listener.onInterstitialReady();
        } else {
            unityListener.registerLoadListener(listener);
        }
    }

    @Override
    public void showInterstitialAd(Activity activity,
                                   final InterstitialProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);

        if (isVideoAvailable()) {
            // Registered before show so the relay can forward onShow and onHide to it. The relay
            // drops show listeners once the ad is hidden.
            unityListener.registerShowListener(listener);

            // Each show uses the interstitial zone from this instance's config, even though the
            // SDK was initialized by the first instance.
            UnityAds.setZone(config.interstitialId);

            UnityAdsProperties.getCurrentActivity();

            try {
                UnityAds.show();
            } catch (Exception ex) {
                AdFailureReason reason = AdFailureReason.UNCAUGHT_EXCEPTION;

                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));

                listener.onFailure(reason);
            }
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;

            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Applifier, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));

            listener.onFailure(reason);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    /**
     * There is no cached ad to clear here; registered listeners are simply told this provider was
     * invalidated.
     */
    @Override
    public void invalidateInterstitial() {
        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    /**
     * When registered for lifecycle callbacks, this keeps the SDK pointed at the most recently
     * resumed activity.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        UnityAds.changeActivity(activity);
    }

    /**
     * Both SDK checks must be true for an ad to count as available.
     */
    private boolean isVideoAvailable() {
        return UnityAds.canShow() && UnityAds.canShowAds();
    }
}
