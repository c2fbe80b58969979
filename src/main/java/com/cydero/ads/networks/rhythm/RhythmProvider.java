/*
 * Adapts the Rhythm SDK to the app's interstitial and banner provider interfaces and logs each
 * step through AdLog. An interstitial is loaded into the shared adView field and shown by
 * showInterstitialAd. Its dismissal is reported from onActivityResumed, through the saved show
 * listener, once an activity other than RhythmActivity comes back. Any activity pause clears
 * adView and notifies the registered invalidation listeners, so showing again needs a new load.
 * Banners share no state: each createBannerAd call builds its own view and AdBanner handle.
 */
package com.cydero.ads.networks.rhythm;

import android.app.Activity;
import android.util.Pair;

import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.RhythmActivity;
import com.qualara.sdk.display.AdStatus;
import com.qualara.sdk.display.AdUnit;
import com.qualara.sdk.display.DisplayAdPlacement;
import com.qualara.sdk.display.RhythmDisplayAdView;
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

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Rhythm interstitial and banner provider
 */
public class RhythmProvider extends EmptyActivityLifecycleCallbacks implements InterstitialAdProvider, BannerAdProvider {

    /**
     * Show listener kept from showInterstitialAd until onActivityResumed reports the dismissal and
     * clears it; null while no shown interstitial awaits dismissal.
     */
    @Nullable
    private InterstitialProviderShowListener listener;
    /**
     * View from the latest interstitial load; set by loadInterstitialAd, cleared by
     * invalidateInterstitial, and checked by showInterstitialAd to choose between showing and
     * failing.
     */
    @Nullable
    private RhythmDisplayAdView adView;
    /**
     * Registration skips a listener already present by equals, so each one is notified once per
     * invalidateInterstitial call.
     */
    private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

    public RhythmProvider(RhythmConfig config) {
        // The app id goes to the SDK through a static setter and is not kept on this instance.
        AdParameters.setAppId(config.appId);
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.NONE, EventType.AD_NETWORK_CONFIGURED,
                new Pair<String, Object>("App Id", config.appId));
    }

    @Override
    public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
        // Each load replaces the previous view, so only the most recent load can be shown.
        adView = new RhythmDisplayAdView(activity, AdUnit.interstitial,
                DisplayAdPlacement.screenchange);
        adView.setAdEventListener(new EmptyAdEventListener() {
            @Override
            public void onAdReady(RhythmDisplayAdView readyAdView, AdStatus adStatus) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                // This is the load listener passed to this method, captured by the anonymous
                // class, not the listener field.
                listener.onInterstitialReady();
            }

            @Override
            public void onNoAdReceived(RhythmDisplayAdView failedAdView, NoAdReason noAdReason) {
                // Whatever NoAdReason the SDK gives, the caller receives NO_AD_AVAILABLE; the
                // SDK's reason appears only in the log extra.
                AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", noAdReason), AdLog.reasonExtra(reason));
                listener.onFailure(reason);
            }
        });
        adView.setMediaType("video");

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
        // The event listener is attached before the request, so the ready or no-ad callback has a
        // receiver.
        adView.requestNewAd();
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialProviderShowListener listener) {
        if (adView != null) {
            // Saved so onActivityResumed can later report the dismissal to this caller.
            this.listener = listener;
            adView.showAsTakeover();
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
            // Shown is reported as soon as showAsTakeover returns, not from an SDK callback.
            listener.onInterstitialShown();
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED,
                    AdLog.reasonExtra(reason));
            listener.onFailure(reason);
        }
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        if (!interstitialInvalidationListeners.contains(listener)) {
            interstitialInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // With the view dropped, showInterstitialAd fails with NO_AD_AVAILABLE until the next
        // load; each registered listener is then told, with this provider as argument.
        adView = null;
        for (InterstitialInvalidationListener listener : interstitialInvalidationListeners) {
            listener.onInterstitialInvalidated(this);
        }
    }

    @Override public void onActivityPaused(Activity activity) {
        // Every activity pause delivered here discards the loaded interstitial, so an ad must be
        // loaded again after the host leaves the foreground.
        invalidateInterstitial();
    }

    @Override public void onActivityResumed(Activity activity) {
        // A resume of the SDK's own RhythmActivity is skipped; the first resume of any other
        // activity while a show listener is pending counts as the end of the takeover.
        if (!(activity instanceof RhythmActivity)) {
            if (listener != null) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.INTERSTITIAL, EventType.AD_DISMISSED);
                listener.onInterstitialDismissed();
                // Cleared so that each show reports its dismissal only once.
                listener = null;
            }
        }
    }

    @Override
    public void createBannerAd(Activity activity, final BannerProviderListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.BANNER, EventType.AD_LOAD_REQUESTED);
        // Each banner gets its own local view and touches no field, so banners never affect the
        // interstitial state.
        final RhythmDisplayAdView view = new RhythmDisplayAdView(activity, AdUnit.banner,
                DisplayAdPlacement.inpage);
        // The same handle goes to onBannerCreated and onBannerLoadFailed, and destroying it
        // cancels the view.
        final AdBanner banner = new AdBanner() {
            @Override
            public void destroy() {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.BANNER, EventType.AD_DISMISSED);
                view.cancel();
            }
        };
        view.setAdEventListener(new EmptyAdEventListener() {
            @Override
            public void onAdReady(RhythmDisplayAdView readyAdView, AdStatus adStatus) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.BANNER, EventType.AD_LOAD_SUCCEEDED);
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.BANNER, EventType.AD_DISPLAYED);
                listener.onBannerAdLoaded();
            }

            @Override
            public void onNoAdReceived(RhythmDisplayAdView failedAdView, NoAdReason noAdReason) {
                AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rhythm, AdType.BANNER, EventType.AD_LOAD_FAILED,
                        new Pair<String, Object>("Error", noAdReason), AdLog.reasonExtra(reason));
                listener.onBannerLoadFailed(banner, reason);
            }
        });
        view.requestNewAd();
        // The view and handle reach the caller only after the request is issued; the outcome
        // arrives separately through onBannerAdLoaded or onBannerLoadFailed.
        listener.onBannerCreated(view, banner);
    }
}
