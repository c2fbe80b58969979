/*
 * Adapts the Amazon ads SDK to the library's banner and interstitial provider interfaces, logging
 * each step through AdLog. Each banner call builds a fresh AdLayout, hands it to the listener,
 * then starts loading, and the load result arrives later through the SDK listener. For
 * interstitials, the class keeps at most one ad in interstitialAd. loadInterstitialAd replaces
 * that ad, showInterstitialAd uses it, and invalidateInterstitial clears it and notifies the
 * registered invalidation listeners. When this object is registered for activity lifecycle
 * callbacks, any activity pause also invalidates the interstitial.
 */
package com.cydero.ads.networks.amazon;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.banner.interfaces.ConfigurableBannerAdProvider;
import com.cydero.ads.interstitial.interfaces.ConfigurableInterstitialAdProvider;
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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AmazonProvider extends EmptyActivityLifecycleCallbacks
        implements ConfigurableInterstitialAdProvider<AmazonConfig>, ConfigurableBannerAdProvider<AmazonConfig> {
    /**
     * Used by the overloads that take no config, and returned by getConfig.
     */
    AmazonConfig config;

    /**
     * Notified on every invalidation, in registration order. Registration rejects duplicates.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    /**
     * Null before the first load and after each invalidation. It is assigned when the load is
     * requested, not when it succeeds, so a show can find an ad whose load has not yet finished.
     */
    @Nullable private InterstitialAd interstitialAd;

    public AmazonProvider(AmazonConfig config) {
        this.config = config;
    }

    @Override
    public void createBannerAd(Activity activity,
                               BannerProviderListener listener) {
        createBannerAd(activity, this.config, listener);
    }

    @Override
    public void loadInterstitialAd(Activity activity,
                                   InterstitialProviderLoadListener listener) {
        loadInterstitialAd(activity, this.config, listener);
    }

    @Override
    public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);

        if (interstitialAd != null) {
            // Replaces the listener set by loadInterstitialAd, so load callbacks stop once a show
            // is attempted. On dismissal the ad is invalidated before the caller is told, so any
            // reload from onInterstitialDismissed starts from a cleared field.
            interstitialAd.setListener(new EmptyAdListener() {
                @Override
                public void onAdDismissed(Ad ad) {
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_DISMISSED);

                    invalidateInterstitial();
                    listener.onInterstitialDismissed();
                }
            });

            // A false return is reported as UNSPECIFIED and the ad is dropped, so the caller must
            // load again before the next show.
            if (interstitialAd.showAd()) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);

                listener.onInterstitialShown();
            } else {
                AdFailureReason reason = AdFailureReason.UNSPECIFIED;

                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED,
                        AdLog.reasonExtra(reason));

                invalidateInterstitial();
                listener.onFailure(reason);
            }
        } else {
            // Reached when nothing was loaded or the ad was invalidated, for example by a
            // dismissal, a failed show or an activity pause.
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;

            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED,
                    AdLog.reasonExtra(reason));

            listener.onFailure(reason);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        // contains compares with equals, so registering the same listener twice leaves a single
        // entry.
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // The field is cleared before listeners run, so a listener that calls loadInterstitialAd
        // gets a new ad that is not wiped afterwards. Listeners are notified even when no ad was
        // held.
        this.interstitialAd = null;

        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The activity argument is ignored, so a pause of any activity drops the interstitial, not
        // just a pause of the one it was loaded with.
        invalidateInterstitial();
    }

    @Override
    public void createBannerAd(Activity activity,
                               AmazonConfig config,
                               final BannerProviderListener listener) {
        // The key is set on the SDK's static registration before each request, so this call's
        // config applies, which may differ from the stored config.
        AdRegistration.setAppKey(config.appKey);

        // The banner size is fixed at 320x50. Only the view's layout params wrap content.
        final AdLayout adLayout = new AdLayout(activity, AdSize.SIZE_320x50);
        // Lets callers release the SDK view through the library's own AdBanner type, without
        // touching Amazon classes.
        final AdBanner adBanner = new AdBanner() {
                    @Override
                    public void destroy() {
                        adLayout.destroy();
                    }
                };

        adLayout.setListener(new EmptyAdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.BANNER, EventType.AD_LOAD_SUCCEEDED);

                listener.onBannerAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                // The SDK error code becomes a library reason through getAdFailureReason. The raw
                // code and message are still logged below.
                AdFailureReason reason = getAdFailureReason(adError.getCode());

                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.BANNER, EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", adError.getCode()),
                        new Pair<String, Object>("Message", adError.getMessage()),
                        AdLog.reasonExtra(reason));

                // The failed banner is passed back so the caller can destroy its layout.
                listener.onBannerLoadFailed(adBanner, reason);
            }
        });

        // The listener is attached before the view is handed over and before loadAd, so no load
        // callback is missed. The caller can place the view while the ad is still loading.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.BANNER, EventType.AD_DISPLAYED);

        adLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onBannerCreated(adLayout, adBanner);

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.BANNER, EventType.AD_LOAD_REQUESTED, new Pair<String, Object>("App Key", config.appKey));

        adLayout.loadAd(new AdTargetingOptions());
    }

    @Override
    public void loadInterstitialAd(Activity activity,
                                   AmazonConfig config,
                                   final InterstitialProviderLoadListener listener) {
        AdRegistration.setAppKey(config.appKey);

        // Each call overwrites any earlier ad without notifying invalidation listeners.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setListener(new EmptyAdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);

                listener.onInterstitialReady();
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                AdFailureReason reason = getAdFailureReason(adError.getCode());

                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", adError.getCode()),
                        new Pair<String, Object>("Message", adError.getMessage()),
                        AdLog.reasonExtra(reason));

                listener.onFailure(reason);
            }
        });

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Amazon, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED, new Pair<String, Object>("App Key", config.appKey));

        // Geolocation targeting is enabled for interstitials only, since banners load with default
        // options.
        interstitialAd.loadAd(new AdTargetingOptions().enableGeoLocation(true));
    }

    /**
     * Maps Amazon error codes to library reasons. For example, both NETWORK_ERROR and
     * REQUEST_ERROR become NETWORK_ERROR, NO_FILL becomes NO_AD_AVAILABLE, and INTERNAL_ERROR or
     * any code not listed becomes UNSPECIFIED.
     */
    private AdFailureReason getAdFailureReason(AdError.ErrorCode code) {
        AdFailureReason reason;

        switch (code) {
            case NETWORK_ERROR:
                reason = AdFailureReason.NETWORK_ERROR;
                break;
            case NO_FILL:
                reason = AdFailureReason.NO_AD_AVAILABLE;
                break;
            case INTERNAL_ERROR:
                reason = AdFailureReason.UNSPECIFIED;
                break;
            case REQUEST_ERROR:
                reason = AdFailureReason.NETWORK_ERROR;
                break;
            default:
                reason = AdFailureReason.UNSPECIFIED;
        }

        return reason;
    }

    public AmazonConfig getConfig() {
        return config;
    }
}
