/*
 * Adapts the StartApp SDK to the library's banner and interstitial provider interfaces. The
 * constructor initialises the SDK and creates one StartAppAd, which every interstitial load and
 * show reuses. loadInterstitialAd fills that StartAppAd, and showInterstitialAd displays it only
 * if it reports ready. On a failed load, or a show with nothing ready, every registered
 * invalidation listener is told before the caller's listener gets its failure. Activity resume and
 * pause are passed to the StartAppAd, and banners are plain StartApp Banner views handed back with
 * a destroy hook.
 */
package com.cydero.ads.networks.startapp;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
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
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class StartAppProvider extends EmptyActivityLifecycleCallbacks implements BannerAdProvider, InterstitialAdProvider {

    /**
     * One instance lasts for the provider's lifetime, and every load and show goes through it.
     */
    private final StartAppAd startappAd;

    private final StartAppConfig config;
    /**
     * Listeners told when the current interstitial can no longer be used.
     * registerInterstitialInvalidationListener keeps this list free of duplicates.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    public StartAppProvider(Context context, StartAppConfig config) {
        StartAppSDK.init(context, config.developerId, config.applicationId, false);
        startappAd = new StartAppAd(context);

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.NONE, EventType.AD_NETWORK_CONFIGURED);

        this.config = config;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        startappAd.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        startappAd.onPause();
    }

    @Override
    public void loadInterstitialAd(final Activity activity, final InterstitialProviderLoadListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);

        startappAd.load(new AdEventListener() {
            
            @Override
            public void onReceiveAd(Ad ad) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);

                listener.onInterstitialReady();
            }
            
            @Override
            public void onFailedToReceiveAd(Ad ad) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, 
                        new Pair<String, Object>("Error", ad.getErrorMessage()),
                        AdLog.reasonExtra(AdFailureReason.UNSPECIFIED));

                // Invalidation runs first, so invalidation listeners are notified before the
                // caller hears of the failure.
                StartAppProvider.this.invalidateInterstitial();

                listener.onFailure(AdFailureReason.UNSPECIFIED);
            }
        });
    }

    @Override
    public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);

        // Without a ready ad nothing is shown. Invalidation listeners are notified, the caller
        // gets NO_AD_AVAILABLE, and no display callback fires.
        if (startappAd.isReady()) {
            startappAd.show(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_DISMISSED);

                    listener.onInterstitialDismissed();
                }

                @Override
                public void adDisplayed(Ad ad) {
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);

                    listener.onInterstitialShown();
                }

                // Clicks are only logged, and no show listener method is called for them.
                @Override
                public void adClicked(Ad ad) {
                    AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_CLICKED);
                }
            });
        } else {
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED,
                    AdLog.reasonExtra(AdFailureReason.NO_AD_AVAILABLE));

            invalidateInterstitial();

            listener.onFailure(AdFailureReason.NO_AD_AVAILABLE);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // Listeners are notified in registration order and each receives this provider, so a
        // listener shared by several providers can tell which one was invalidated. With no
        // registered listener, nothing happens.
        for (InterstitialInvalidationListener listener: interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry,
        // and that listener is notified once per invalidation.
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    @Override
    public void createBannerAd(Activity activity, BannerProviderListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.BANNER, EventType.AD_LOAD_REQUESTED);

        // The banner is created at once and handed over without waiting for any load callback, so
        // the listener hears only onBannerCreated.
        final Banner startappBanner = new Banner(activity);
        AdBanner adBanner = new AdBanner() {
            @Override
            public void destroy() {
                startappBanner.hideBanner();
            }
        };

        // A null listener is allowed; the banner is then created but handed to no one.
        if (listener != null) {
            listener.onBannerCreated(startappBanner, adBanner);
        }
    }
}
