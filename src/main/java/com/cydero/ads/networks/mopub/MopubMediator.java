/*
 * Runs MoPub banners and a queue of MoPub interstitials for the ad manager's mediator interfaces,
 * logging each step through AdLog. Each interstitial load creates a MoPubInterstitial, appends it
 * to the queue and reports readiness or failure; each show takes the head of the queue, swaps in a
 * display listener and keeps the caller's show listener in a field. Activity resume callbacks
 * watch for a return from MoPub's own ad activities and report a dismissal if one is still
 * pending. Banners are MoPubView instances handed to the caller before loading, and MoPub error
 * codes map to AdFailureReason through one shared static method.
 */
package com.cydero.ads.networks.mopub;

import android.app.Activity;
import android.util.Pair;

import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MraidActivity;
import com.mopub.mobileads.MraidVideoPlayerActivity;
import com.cydero.ads.Ads;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdMediator;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.interstitial.interfaces.InterstitialAdMediator;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.jetbrains.annotations.Nullable;

public class MopubMediator extends EmptyActivityLifecycleCallbacks implements InterstitialAdMediator, BannerAdMediator {

    private static final long TIMEOUT_PERIOD = 10000L;

    /**
     * Loads append and shows poll; a failed load removes its own entry from the queue.
     */
    Queue<MoPubInterstitial> interstitials;

    /**
     * Read at each load, so changing its ids affects later interstitial and banner requests;
     * medrectId is not read here.
     */
    MopubConfig config;

    /**
     * Starts with an empty queue; nothing can be shown until loadInterstitialAd has queued an
     * entry.
     */
    public MopubMediator(MopubConfig config) {
        this.config = config;
        interstitials = new LinkedList<MoPubInterstitial>();
    }

    @Override
    public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
        AdLog.log(
                SystemLayer.MEDIATOR,
                AdNetwork.MoPub,
                AdType.INTERSTITIAL,
                EventType.AD_LOAD_REQUESTED
        );
        // A new object per call, so several loads can be queued at once; shows consume them oldest
        // first.
        final MoPubInterstitial interstitial = new MoPubInterstitial(activity, config.interstitialId);

        String keywords = getKeywords();
        if (keywords != null) {
            interstitial.setKeywords(keywords);
        }
        // Queued before the load starts, so the failure callback below can find and remove this
        // exact object; a successful load leaves it queued for a show.
        interstitials.add(interstitial);

        interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                AdLog.log(
                        SystemLayer.MEDIATOR,
                        AdNetwork.MoPub,
                        AdType.INTERSTITIAL,
                        EventType.AD_LOAD_SUCCEEDED
                );
                listener.onInterstitialReady();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                AdFailureReason failureReason = getFailureReason(errorCode);
                AdLog.log(
                        SystemLayer.MEDIATOR,
                        AdNetwork.MoPub,
                        AdType.INTERSTITIAL,
                        EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", errorCode),
                        AdLog.reasonExtra(failureReason)
                );
                // Failure removes the entry and notifies invalidation listeners before the load
                // listener hears onFailure; the failed object is not destroyed here.
                interstitials.remove(interstitial);
                invalidateInterstitial();
                listener.onFailure(failureReason);
            }
        });
        interstitial.load();
    }

    /**
     * Non-null from the start of a show until its dismissal or failure; onActivityResumed uses it
     * to report a dismissal.
     */
    @Nullable
    private InterstitialProviderShowListener showListener;

    @Override
    public void showInterstitialAd(final Activity activity, final InterstitialProviderShowListener listener) {
        AdLog.log(
                SystemLayer.MEDIATOR,
                AdNetwork.MoPub,
                AdType.INTERSTITIAL,
                EventType.AD_DISPLAY_REQUESTED
        );
        // poll removes the head whatever its state, so a head that is not ready is dropped from
        // the queue and the request falls to the failure branch.
        final MoPubInterstitial interstitial = interstitials.poll();

        if (interstitial != null && interstitial.isReady()) {
            showListener = listener;

            // Replaces the load listener installed by loadInterstitialAd, so that load listener
            // gets no further callbacks from this object.
            interstitial.setInterstitialAdListener(new DefaultInterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    // If a load completes while this listener is installed, it stays installed and
                    // the ad is shown at once.
                    interstitial.setInterstitialAdListener(this);
                    interstitial.show();
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    AdFailureReason failureReason = getFailureReason(errorCode);
                    AdLog.log(
                            SystemLayer.MEDIATOR,
                            AdNetwork.MoPub,
                            AdType.INTERSTITIAL,
                            EventType.AD_DISPLAY_FAILED,
                            new Pair<String, Object>("Error", errorCode),
                            AdLog.reasonExtra(failureReason)
                    );
                    if (interstitial != null) {
                        // Detaches this listener before destroying the ad, and clears showListener
                        // so onActivityResumed cannot report a second outcome.
                        interstitial.setInterstitialAdListener(null);
                        interstitial.destroy();
                    }
                    showListener = null;
                    listener.onFailure(failureReason);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    AdLog.log(
                            SystemLayer.MEDIATOR,
                            AdNetwork.MoPub,
                            AdType.INTERSTITIAL,
                            EventType.AD_DISPLAYED
                    );
                    listener.onInterstitialShown();
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    AdLog.log(
                            SystemLayer.MEDIATOR,
                            AdNetwork.MoPub,
                            AdType.INTERSTITIAL,
                            EventType.AD_DISMISSED
                    );
                    if (interstitial != null) {
                        interstitial.setInterstitialAdListener(null);
                        interstitial.destroy();
                    }
                    showListener = null;
                    listener.onInterstitialDismissed();
                }
            });
            interstitial.show();
        } else {
            // An empty queue or a not-ready head both end here; invalidation listeners are told
            // before onFailure.
            AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(
                    SystemLayer.MEDIATOR,
                    AdNetwork.MoPub,
                    AdType.INTERSTITIAL,
                    EventType.AD_DISPLAY_FAILED,
                    AdLog.reasonExtra(failureReason)
            );
            invalidateInterstitial();
            listener.onFailure(failureReason);
        }
    }

    /**
     * Only notifies listeners; unlike the Millennial provider, it leaves the queue untouched, so
     * ready interstitials stay queued.
     */
    @Override
    public void invalidateInterstitial() {
        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    /**
     * Deduplicated by equals at registration.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<InterstitialInvalidationListener>();

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    /**
     * Overridden empty, so pausing changes neither the queue nor showListener.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Whether the most recently resumed activity was one of MoPub's ad activities.
     */
    private boolean wasShowingMopubActivity;

    /**
     * Example: a MoPubActivity resumes, setting the flag; when a non-MoPub activity resumes next
     * while showListener is still set, that listener gets onInterstitialDismissed and the field is
     * cleared. A resume passing between two MoPub activities reports nothing.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (wasShowingMopubActivity && showListener != null && !isMopubActivity(activity)) {
            showListener.onInterstitialDismissed();
            showListener = null;
        }
        wasShowingMopubActivity = isMopubActivity(activity);
    }

    /**
     * Matches MoPub's interstitial, MRAID, MRAID video and browser activities by type.
     */
    private static boolean isMopubActivity(Activity activity) {
        return activity instanceof MoPubActivity ||
                activity instanceof MraidActivity ||
                activity instanceof MraidVideoPlayerActivity ||
                activity instanceof MoPubBrowser;
    }

    /**
     * Reports the view and a destroy-only AdBanner before the load starts, so the caller owns them
     * when load callbacks arrive; destroying that banner destroys the MoPubView.
     */
    @Override
    public void createBannerAd(Activity activity, final BannerProviderListener listener) {
        AdLog.log(
                SystemLayer.MEDIATOR,
                AdNetwork.MoPub,
                AdType.BANNER,
                EventType.AD_LOAD_REQUESTED
        );
        final MoPubView moPubView = new MoPubView(activity);

        String keywords = getKeywords();
        if (keywords != null) {
            moPubView.setKeywords(keywords);
        }

        final AdBanner adBanner = new AdBanner() {
            @Override
            public void destroy() {
                moPubView.destroy();
            }
        };
        // A null listener skips onBannerCreated and the load callbacks.
        if (listener != null) {
            listener.onBannerCreated(moPubView, adBanner);
        }
        loadBannerAd(moPubView, listener, adBanner);

    }

    /**
     * Builds the MoPub keyword string from the shared keyword store at each call; callers skip
     * setKeywords when it is null.
     */
    private String getKeywords() {
        return Ads.getKeywordStore().toMopubString();
    }

    /**
     * Sets the ad unit from config.bannerId at load time; only onBannerLoaded and onBannerFailed
     * are overridden here, and each checks the listener for null before forwarding.
     */
    private void loadBannerAd(
            final MoPubView moPubView,
            final BannerProviderListener listener,
            final AdBanner adBanner
    ) {
        moPubView.setAdUnitId(config.bannerId);
        moPubView.setBannerAdListener(new EmptyBannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                AdLog.log(
                        SystemLayer.MEDIATOR,
                        AdNetwork.MoPub,
                        AdType.BANNER,
                        EventType.AD_LOAD_SUCCEEDED
                );
                if (listener != null) {
                    listener.onBannerAdLoaded();
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                AdFailureReason failureReason = MopubMediator.getFailureReason(errorCode);
                AdLog.log(
                        SystemLayer.MEDIATOR,
                        AdNetwork.MoPub,
                        AdType.BANNER,
                        EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", errorCode),
                        AdLog.reasonExtra(failureReason)
                );
                if (listener != null) {
                    listener.onBannerLoadFailed(adBanner, failureReason);
                }
            }
        });
        moPubView.loadAd();
    }

    /**
     * Static, so it is called qualified from the banner listener and unqualified from the
     * interstitial ones: NO_FILL gives NO_AD_AVAILABLE, NETWORK_TIMEOUT and NETWORK_INVALID_STATE
     * give NETWORK_ERROR, any other code UNSPECIFIED.
     */
    static AdFailureReason getFailureReason(MoPubErrorCode errorCode) {
        AdFailureReason failureReason;
        switch (errorCode) {
            case NO_FILL:
                failureReason = AdFailureReason.NO_AD_AVAILABLE;
                break;
            case NETWORK_TIMEOUT:
            case NETWORK_INVALID_STATE:
                failureReason = AdFailureReason.NETWORK_ERROR;
                break;
            default:
                failureReason = AdFailureReason.UNSPECIFIED;
        }
        return failureReason;
    }

}
