/*
 * Serves Google Mobile Ads banners and interstitials behind the shared provider interfaces,
 * logging each request and outcome through AdLog. The overloads without a config delegate to the
 * ones that take one, passing the config given at construction. At most one interstitial is held
 * at a time: loadInterstitialAd replaces it, showInterstitialAd displays it only once it reports
 * loaded, and invalidateInterstitial clears it and notifies every registered invalidation
 * listener. Invalidation happens after dismissal, after a display failure and on any activity
 * pause. SDK error codes are collapsed into AdFailureReason values by getFailureReason.
 */
package com.cydero.ads.networks.googleplay;

import android.app.Activity;
import android.util.Pair;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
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

public class GooglePlayProvider extends EmptyActivityLifecycleCallbacks implements ConfigurableBannerAdProvider<GooglePlayConfig>,
        ConfigurableInterstitialAdProvider<GooglePlayConfig> {

    /**
     * The config that the config-less overloads pass on.
     */
    private GooglePlayConfig config;

    /**
     * Listeners are only added, once each, and are called in registration order. This class has no
     * way to remove them.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    /**
     * Null until loadInterstitialAd runs and again after invalidation.
     */
    @Nullable
    private InterstitialAd mGoogleInterstitialAd;

    public GooglePlayProvider(GooglePlayConfig config) {
        this.config = config;
    }

    @Override
    public void createBannerAd(Activity activity, BannerProviderListener listener) {
        createBannerAd(activity, config, listener);
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialProviderLoadListener listener) {
        loadInterstitialAd(activity, config, listener);
    }

    @Override
    public void showInterstitialAd(final Activity activity, final InterstitialProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);

        // Both checks are needed. loadInterstitialAd assigns the field before the load finishes,
        // so a pending or failed load leaves a non-null ad that is not loaded.
        if (mGoogleInterstitialAd != null && mGoogleInterstitialAd.isLoaded()) {
            // This replaces the load listener set in loadInterstitialAd, so from here on only
            // display events are routed, to the show listener.
            mGoogleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_DISMISSED);
                    // Invalidation runs before the dismissal callback, so the field is already
                    // null and the invalidation listeners have fired when the caller hears of the
                    // dismissal.
                    invalidateInterstitial();
                    listener.onInterstitialDismissed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A load failure reported while showing is mapped the same way but logged as a
                    // display failure.
                    AdFailureReason failureReason = getFailureReason(errorCode);
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, new Pair<String, Object>("Error Code", String.valueOf(errorCode)), AdLog.reasonExtra(failureReason));
                    invalidateInterstitial();
                    listener.onFailure(failureReason);
                }

                @Override
                public void onAdOpened() {
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
                    listener.onInterstitialShown();
                }
            });
            mGoogleInterstitialAd.show();
        } else {
            // No ad, or one that has not finished loading, is reported as NO_AD_AVAILABLE without
            // invalidating anything.
            AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(failureReason));
            listener.onFailure(failureReason);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        if (!this.interstitialInvalidationListeners.contains(listener)) {
            this.interstitialInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // With the field cleared, every showInterstitialAd call fails with NO_AD_AVAILABLE until a
        // new load is started.
        mGoogleInterstitialAd = null;
        // Every registered listener is told, including when invalidation comes from this class
        // itself after dismissal, display failure or an activity pause.
        for (InterstitialInvalidationListener listener : this.interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    @Override
    public void createBannerAd(Activity activity, GooglePlayConfig config, final BannerProviderListener listener) {
        // Each call builds a new AdView, and the provider keeps no reference to it. The caller
        // releases it through the returned AdBanner.
        final AdView bannerView = new AdView(activity);
        final AdBanner adBanner = new AdBanner() {
            @Override
            public void destroy() {
                // The listener is detached before the view is destroyed.
                bannerView.setAdListener(null);
                bannerView.destroy();
            }
        };

        bannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdFailureReason failureReason = getFailureReason(errorCode);
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.BANNER, EventType.AD_LOAD_FAILED, new Pair<String, Object>("Error Code", String.valueOf(errorCode)), AdLog.reasonExtra(failureReason));
                listener.onBannerLoadFailed(adBanner, failureReason);
            }

            @Override
            public void onAdLoaded() {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.BANNER, EventType.AD_LOAD_SUCCEEDED);
                listener.onBannerAdLoaded();
            }
        });
        // The ad unit id and size have to be set before loadAd below.
        bannerView.setAdUnitId(config.bannerId);
        bannerView.setAdSize(AdSize.BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.BANNER, EventType.AD_LOAD_REQUESTED, new Pair<String, Object>("Ad Unit Id", config.bannerId));
        bannerView.loadAd(adRequest);
        // The view is handed over right after the load request, whatever the load outcome. Success
        // or failure is reported separately through the listener above.
        listener.onBannerCreated(bannerView, adBanner);
    }

    @Override
    public void loadInterstitialAd(Activity activity, GooglePlayConfig config, final InterstitialProviderLoadListener listener) {
        // Replaces any earlier interstitial without invalidating it or notifying the invalidation
        // listeners.
        mGoogleInterstitialAd = new InterstitialAd(activity);
        mGoogleInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdFailureReason failureReason = getFailureReason(errorCode);
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, new Pair<String, Object>("Error Code", String.valueOf(errorCode)), AdLog.reasonExtra(failureReason));
                // A failed load leaves the field set, and isLoaded then keeps showInterstitialAd
                // from using it.
                listener.onFailure(failureReason);
            }

            @Override
            public void onAdLoaded() {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                listener.onInterstitialReady();
            }
        });
        mGoogleInterstitialAd.setAdUnitId(config.interstitialId);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.GooglePlay, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED, new Pair<String, Object>("Ad Unit Id", config.interstitialId));
        mGoogleInterstitialAd.loadAd(adRequest);
    }

    /**
     * Network errors map to NETWORK_ERROR and no-fill to NO_AD_AVAILABLE. Every other code, listed
     * or unknown, maps to UNSPECIFIED, so ERROR_CODE_INVALID_REQUEST gives UNSPECIFIED.
     */
    private AdFailureReason getFailureReason(int errorCode) {
        AdFailureReason failureReason;
        switch (errorCode) {
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                failureReason = AdFailureReason.NETWORK_ERROR;
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                failureReason = AdFailureReason.NO_AD_AVAILABLE;
                break;
            case AdRequest.ERROR_CODE_APP_ID_MISSING:
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
            default:
                failureReason = AdFailureReason.UNSPECIFIED;
                break;
        }
        return failureReason;
    }

    /**
     * The activity argument is ignored, so a pause in any activity drops the interstitial.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // Drop the loaded interstitial whenever an activity pauses, and tell the invalidation
        // listeners.
        invalidateInterstitial();
    }

    public GooglePlayConfig getConfig() {
        return this.config;
    }
}
