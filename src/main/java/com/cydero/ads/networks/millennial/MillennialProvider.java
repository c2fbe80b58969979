/*
 * Adapts the Millennial Media SDK to the ad manager's banner and interstitial provider interfaces,
 * logging each request, success and failure through AdLog. The constructor initialises the SDK
 * once per process via a static flag, and banner and interstitial loads use either the stored
 * config or one passed in. loadInterstitialAd keeps a single MMInterstitial in a field and
 * showInterstitialAd displays it, swapping in a display listener. invalidateInterstitial clears
 * that field and notifies registered invalidation listeners; it runs after dismissal, after a
 * display failure and on activity pause. SDK error codes become AdFailureReason values through one
 * shared mapping.
 */
package com.cydero.ads.networks.millennial;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.cydero.ads.banner.impls.EmptyAdBanner;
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

public class MillennialProvider extends EmptyActivityLifecycleCallbacks
        implements ConfigurableBannerAdProvider<MillennialConfig>, ConfigurableInterstitialAdProvider<MillennialConfig> {


    /**
     * Static, so the SDK setup and the AD_NETWORK_CONFIGURED log happen only for the first
     * provider constructed; later instances skip both, even with a different context.
     */
    private static boolean initialized;

    /**
     * Used by the two-argument createBannerAd and loadInterstitialAd overloads; the overloads that
     * take a config ignore it.
     */
    private MillennialConfig config;
    /**
     * Notified by invalidateInterstitial; registration skips listeners already present by equals,
     * so each is notified once per invalidation.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<InterstitialInvalidationListener>();

    /**
     * Set by each loadInterstitialAd call, replacing any earlier one, and cleared by
     * invalidateInterstitial; null makes showInterstitialAd fail at once with NO_AD_AVAILABLE.
     */
    @Nullable
    private MMInterstitial interstitial;

    public MillennialProvider(
            Context context,
            MillennialConfig config) {
        this.config = config;

        if (!initialized) {
            initialized = true;
            MMSDK.initialize(context);
            AdLog.log(
                    SystemLayer.PROVIDER,
                    AdNetwork.Millennial,
                    AdType.NONE,
                    EventType.AD_NETWORK_CONFIGURED
            );
        }
    }

    @Override
    public void createBannerAd(Activity activity, final BannerProviderListener listener) {
        createBannerAd(activity, config, listener);
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialProviderLoadListener listener) {
        loadInterstitialAd(activity, config, listener);
    }

    /**
     * Displays the interstitial left by the last load without checking here whether its fetch
     * succeeded; outcomes reach the caller only through the listener set below.
     */
    @Override
    public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener) {
        AdLog.log(
                SystemLayer.PROVIDER,
                AdNetwork.Millennial,
                AdType.INTERSTITIAL,
                EventType.AD_DISPLAY_REQUESTED
        );

        if (interstitial != null) {
            // Replaces the load listener, so from here on this interstitial's callbacks no longer
            // reach the InterstitialProviderLoadListener.
            interstitial.setListener(new EmptyRequestListener() {
                @Override
                public void MMAdOverlayLaunched(MMAd mmAd) {
                    AdLog.log(
                            SystemLayer.PROVIDER,
                            AdNetwork.Millennial,
                            AdType.INTERSTITIAL,
                            EventType.AD_DISPLAYED
                    );
                    listener.onInterstitialShown();
                }

                @Override
                public void MMAdOverlayClosed(MMAd mmAd) {
                    AdLog.log(
                            SystemLayer.PROVIDER,
                            AdNetwork.Millennial,
                            AdType.INTERSTITIAL,
                            EventType.AD_DISMISSED
                    );
                    // Invalidation runs before the show listener hears of the dismissal, so the
                    // field is already null and invalidation listeners already notified when
                    // onInterstitialDismissed runs.
                    invalidateInterstitial();
                    listener.onInterstitialDismissed();
                }

                @Override
                public void requestFailed(MMAd mmAd, MMException e) {
                    AdFailureReason failureReason = getFailureReason(e);
                    AdLog.log(
                            SystemLayer.PROVIDER,
                            AdNetwork.Millennial,
                            AdType.INTERSTITIAL,
                            EventType.AD_DISPLAY_FAILED,
                            new Pair<String, Object>("Error", e),
                            AdLog.reasonExtra(failureReason)
                    );
                    // Same order as on close: the interstitial is dropped and invalidation
                    // listeners notified before onFailure, so a later show reports NO_AD_AVAILABLE
                    // unless a new load happens first.
                    invalidateInterstitial();
                    listener.onFailure(failureReason);
                }
            });
            interstitial.display();
        } else {
            // With nothing loaded, no listener is installed, no invalidation runs, and the show
            // listener gets onFailure synchronously.
            AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(
                    SystemLayer.PROVIDER,
                    AdNetwork.Millennial,
                    AdType.INTERSTITIAL,
                    EventType.AD_DISPLAY_FAILED,
                    AdLog.reasonExtra(failureReason)
            );
            listener.onFailure(failureReason);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    /**
     * Also runs when nothing is loaded, so listeners can be notified while the field is already
     * null, e.g. on every activity pause.
     */
    @Override
    public void invalidateInterstitial() {
        interstitial = null;
        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    /**
     * Uses the config argument's bannerId, not the stored config, and hands the 320x50 view and an
     * EmptyAdBanner to the listener through onBannerCreated before getAd starts the request, so
     * the caller already holds both when load callbacks arrive; the same EmptyAdBanner is passed
     * back on failure.
     */
    @Override
    public void createBannerAd(Activity activity, MillennialConfig config, final BannerProviderListener listener) {
        final MMAdView adView = new MMAdView(activity);
        final AdBanner banner = new EmptyAdBanner();

        adView.setApid(config.bannerId);

        MMRequest request = new MMRequest();
        adView.setMMRequest(request);
        adView.setId(MMSDK.getDefaultAdId());
        adView.setWidth(320);
        adView.setHeight(50);
        // Only load completion and failure are forwarded; taps and overlay events fall to the
        // empty bodies of EmptyRequestListener.
        adView.setListener(new EmptyRequestListener() {
            @Override
            public void requestCompleted(MMAd mmAd) {
                AdLog.log(
                        SystemLayer.PROVIDER,
                        AdNetwork.Millennial,
                        AdType.BANNER,
                        EventType.AD_LOAD_SUCCEEDED);
                listener.onBannerAdLoaded();
            }

            @Override
            public void requestFailed(MMAd mmAd, MMException e) {
                AdFailureReason failureReason = getFailureReason(e);
                AdLog.log(
                        SystemLayer.PROVIDER,
                        AdNetwork.Millennial,
                        AdType.BANNER,
                        EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", e),
                        AdLog.reasonExtra(failureReason)
                );
                listener.onBannerLoadFailed(banner, failureReason);
            }
        });

        listener.onBannerCreated(adView, banner);

        AdLog.log(
                SystemLayer.PROVIDER,
                AdNetwork.Millennial,
                AdType.BANNER,
                EventType.AD_LOAD_REQUESTED,
                new Pair<String, Object>("id", config.bannerId)
        );

        adView.getAd();
    }

    /**
     * Overwrites the interstitial field before fetching, without invalidating the previous one, so
     * a show while this fetch is pending targets the new object.
     */
    @Override
    public void loadInterstitialAd(
            Activity activity,
            MillennialConfig config,
            final InterstitialProviderLoadListener listener
    ) {
        interstitial = new MMInterstitial(activity);
        activity.getApplicationContext();
        MMRequest request = new MMRequest();
        interstitial.setMMRequest(request);
        interstitial.setApid(config.interstitialId);
        // Load-phase listener; showInterstitialAd later replaces it, so these callbacks apply only
        // until a show is requested.
        interstitial.setListener(new EmptyRequestListener() {
            @Override
            public void requestCompleted(MMAd mmAd) {
                AdLog.log(
                        SystemLayer.PROVIDER,
                        AdNetwork.Millennial,
                        AdType.INTERSTITIAL,
                        EventType.AD_LOAD_SUCCEEDED
                );
                listener.onInterstitialReady();
            }

            @Override
            public void requestFailed(MMAd mmAd, MMException e) {
                AdFailureReason failureReason = getFailureReason(e);
                AdLog.log(
                        SystemLayer.PROVIDER,
                        AdNetwork.Millennial,
                        AdType.INTERSTITIAL,
                        EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", e),
                        AdLog.reasonExtra(failureReason)
                );
                listener.onFailure(failureReason);
            }
        });

        AdLog.log(
                SystemLayer.PROVIDER,
                AdNetwork.Millennial,
                AdType.INTERSTITIAL,
                EventType.AD_LOAD_REQUESTED,
                new Pair<String, Object>("id", config.interstitialId)
        );

        interstitial.fetch();
    }

    /**
     * Maps an MMException code to a failure reason: 10 gives TIMEOUT, 11 NETWORK_ERROR, 14 and 21
     * to 24 NO_AD_AVAILABLE, 26 NO_ACTIVITY, and any other code, e.g. 12 or 25, UNSPECIFIED.
     */
    private AdFailureReason getFailureReason(MMException e) {
        AdFailureReason failureReason;
        switch (e.getCode()) {
            case 10:
                failureReason = AdFailureReason.TIMEOUT;
                break;
            case 11:
                failureReason = AdFailureReason.NETWORK_ERROR;
                break;
            case 14:
            case 21:
            case 22:
            case 23:
            case 24:
                failureReason = AdFailureReason.NO_AD_AVAILABLE;
                break;
            case 26:
                failureReason = AdFailureReason.NO_ACTIVITY;
                break;
            default:
                failureReason = AdFailureReason.UNSPECIFIED;
        }
        return failureReason;
    }

    /**
     * Because invalidateInterstitial also clears the field, a pause drops an interstitial that was
     * loaded but not yet shown too, and a show after resume then fails with NO_AD_AVAILABLE until
     * the next load.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // Any pause is treated as the interstitial no longer being shown.
        invalidateInterstitial();
    }

    /**
     * Returns the stored config, the one the two-argument overloads use.
     */
    public MillennialConfig getConfig() {
        return config;
    }
}
