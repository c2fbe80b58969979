/*
 * Serves both interstitial and banner ads from the Nexage SDK behind the shared provider
 * interfaces. The first instance sets the SDK's global DCN and mediation URL. An interstitial load
 * creates a NexageInterstitial and keeps it in a field. A show swaps in a display listener and
 * calls display, clearing the field on failure or dismissal. Interstitial SDK events are posted
 * through a Handler to the thread that made the request before reaching the caller's listener.
 * Banner creation builds a NexageAdView and reports creation synchronously, then reports the load
 * result from its listener directly. Activity pause and resume pause and resume the SDK.
 */
package com.cydero.ads.networks.nexage;

import android.app.Activity;
import android.os.Handler;
import android.util.Pair;
import android.view.View;

import com.nexage.android.NexageAdManager;
import com.nexage.android.NexageAdView;
import com.nexage.android.NexageInterstitial;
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

import org.jetbrains.annotations.Nullable;

public class NexageProvider
    extends EmptyActivityLifecycleCallbacks
    implements InterstitialAdProvider, BannerAdProvider {

    /**
     * Static, so only the first provider in the process sets the SDK's DCN and mediation URL;
     * later configs affect only the ad positions.
     */
    private static boolean initialized = false;

    private final NexageConfig config;
    /**
     * Holds the most recently requested interstitial; it is null before any load and after a load
     * failure, a display failure or a dismissal of that same instance.
     */
    @Nullable private NexageInterstitial interstitial;

    public NexageProvider(final NexageConfig nexageConfig) {

        this.config = nexageConfig;

        if (!initialized) {
            initialized = true;
            NexageAdManager.setDCN(nexageConfig.dcn);
            NexageAdManager.setMediationURL(nexageConfig.mediationUrl);

            AdLog.log(
                SystemLayer.PROVIDER,
                AdNetwork.Nexage,
                AdType.INTERSTITIAL,
                EventType.AD_NETWORK_CONFIGURED,
                new Pair<String, Object>("config", nexageConfig));
        }
    }

    // Interstitial logic.
    @Override
    public void loadInterstitialAd(
        final Activity activity,
        final InterstitialProviderLoadListener listener
    ) {
        AdLog.log(
            SystemLayer.PROVIDER,
            AdNetwork.Nexage,
            AdType.INTERSTITIAL,
            EventType.AD_LOAD_REQUESTED);

        // Mediation mode is set again before every request, for interstitials and banners alike.
        NexageAdManager.setIsMediation(true);

        // A Handler built with no arguments binds to the calling thread's Looper, so
        // loadInterstitialAd must be called on a thread that has one, and results are delivered
        // back on that thread.
        final Handler handler = new Handler();
        // A new load replaces any previously held interstitial, so only the latest one can be
        // shown.
        this.interstitial = new NexageInterstitial(
            config.interstitialPosition,
            activity,
            new EmptyNexageInterstitialListener() {
                @Override
                public void onInterstitialReceived(NexageInterstitial interstitial) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.log(
                                SystemLayer.PROVIDER,
                                AdNetwork.Nexage,
                                AdType.INTERSTITIAL,
                                EventType.AD_LOAD_SUCCEEDED);
                            listener.onInterstitialReady();
                        }
                    });
                }

                @Override
                public void onInterstitialFailedToReceive(final NexageInterstitial interstitial) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdFailureReason reason = AdFailureReason.UNSPECIFIED;
                            AdLog.log(
                                SystemLayer.PROVIDER,
                                AdNetwork.Nexage,
                                AdType.INTERSTITIAL,
                                EventType.AD_LOAD_FAILED,
                                AdLog.reasonExtra(reason));
                            listener.onFailure(reason);
                            // The identity check keeps a late failure from an older interstitial
                            // from clearing a newer one that a later load stored.
                            if (NexageProvider.this.interstitial == interstitial) {
                                NexageProvider.this.interstitial = null;
                            }
                        }
                    });
                }
            });
    }

    @Override
    public void showInterstitialAd(
        final Activity activity,
        final InterstitialProviderShowListener listener
    ) {
        AdLog.log(
            SystemLayer.PROVIDER,
            AdNetwork.Nexage,
            AdType.INTERSTITIAL,
            EventType.AD_DISPLAY_REQUESTED);

        final Handler handler = new Handler();
        if (interstitial != null) {
            // Replaces the load listener, so any receive event from here on goes to the empty base
            // method and is dropped.
            interstitial.setListener(new EmptyNexageInterstitialListener() {
                @Override
                public void onInterstitialFailedToReceive(final NexageInterstitial interstitial) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdFailureReason reason = AdFailureReason.UNSPECIFIED;
                            AdLog.log(
                                SystemLayer.PROVIDER,
                                AdNetwork.Nexage,
                                AdType.INTERSTITIAL,
                                EventType.AD_DISPLAY_FAILED,
                                AdLog.reasonExtra(reason));
                            listener.onFailure(reason);
                            if (NexageProvider.this.interstitial == interstitial) {
                                NexageProvider.this.interstitial = null;
                            }
                        }
                    });
                }

                @Override
                public void onInterstitialDisplay(NexageInterstitial interstitial) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.log(
                                SystemLayer.PROVIDER,
                                AdNetwork.Nexage,
                                AdType.INTERSTITIAL,
                                EventType.AD_DISPLAYED);
                            listener.onInterstitialShown();
                        }
                    });
                }

                @Override
                public void onInterstitialDismiss(final NexageInterstitial interstitial) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.log(
                                SystemLayer.PROVIDER,
                                AdNetwork.Nexage,
                                AdType.INTERSTITIAL,
                                EventType.AD_DISMISSED);
                            listener.onInterstitialDismissed();
                            if (NexageProvider.this.interstitial == interstitial) {
                                NexageProvider.this.interstitial = null;
                            }
                        }
                    });
                }
            });
            // Called only after the display listener is attached, so shown and dismissed events
            // reach this request's listener.
            interstitial.display();
        } else {
            // With nothing loaded, the failure is reported synchronously on the calling thread as
            // NO_AD_AVAILABLE instead of being posted.
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(
                SystemLayer.PROVIDER,
                AdNetwork.Nexage,
                AdType.INTERSTITIAL,
                EventType.AD_DISPLAY_FAILED,
                AdLog.reasonExtra(reason));
            listener.onFailure(reason);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(
        InterstitialInvalidationListener listener
    ) {
        // Not necessary for this provider
    }

    @Override
    public void invalidateInterstitial() {
        // Not necessary for this provider
    }

    // Banner Ads here
    @Override
    public void createBannerAd(Activity activity, BannerProviderListener listener) {

        AdLog.log(
            SystemLayer.PROVIDER,
            AdNetwork.Nexage,
            AdType.BANNER,
            EventType.AD_LOAD_REQUESTED);

        NexageAdManager.setIsMediation(true);

        final NexageAdView view = new NexageAdView(config.bannerPosition, activity);
        // Destroying the banner only hides the view; the view itself stays with whoever attached
        // it.
        final AdBanner adBanner = new AdBanner() {
            @Override
            public void destroy() {
                view.setVisibility(View.GONE);
            }
        };

        // Unlike the interstitial callbacks, banner results go to the listener on whatever thread
        // the SDK uses, with no Handler hop.
        view.setListener(new EmptyNexageAdViewListener() {
            @Override
            public void onReceiveAd(NexageAdView nexageAdView) {
                AdLog.log(
                    SystemLayer.PROVIDER,
                    AdNetwork.Nexage,
                    AdType.BANNER,
                    EventType.AD_LOAD_SUCCEEDED);
                listener.onBannerAdLoaded();
            }

            @Override
            public void onFailedToReceiveAd(NexageAdView nexageAdView) {
                AdFailureReason reason = AdFailureReason.UNSPECIFIED;
                AdLog.log(
                    SystemLayer.PROVIDER,
                    AdNetwork.Nexage,
                    AdType.BANNER,
                    EventType.AD_LOAD_FAILED,
                    AdLog.reasonExtra(reason));
                listener.onBannerLoadFailed(adBanner, reason);
            }
        });

        view.setVisibility(View.VISIBLE);
        // Reported synchronously before any load result, which lets a caller such as
        // MopubBannerWrapper keep the view ready for the later loaded callback.
        listener.onBannerCreated(view, adBanner);
    }

    // Lifecycle methods

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing is SDK-wide and triggers on any Activity paused, and resume mirrors it on any
        // Activity resumed.
        NexageAdManager.pauseNexageSDK();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NexageAdManager.resumeNexageSDK();
    }
}
