/*
 * Loads a MoPub medium-rectangle banner and serves it through the interstitial provider contract.
 * loadInterstitialAd builds a fresh MoPubView, applies any keywords, the device location and the
 * configured medrect ad unit id, then attaches a listener that passes the load outcome to that
 * call's listener before it starts loading. showInterstitialAd hands the held view to
 * displayMedrect, or reports NO_AD_AVAILABLE when no view is held. invalidateInterstitial destroys
 * and drops the view and notifies the registered invalidation listeners. Pausing the activity
 * triggers invalidation, so an ad must be shown before the activity pauses.
 */
package com.cydero.ads.networks.mopub;

import android.app.Activity;
import android.location.Location;
import android.util.Pair;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.cydero.ads.Ads;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.interstitial.medrect.MedrectProvider;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import org.jetbrains.annotations.Nullable;

public class MopubMedrectProvider extends MedrectProvider implements InterstitialAdProvider {
    /**
     * Supplies the medrect ad unit id, which is read again on every load.
     */
    private final MopubConfig mopubConfig;

    /**
     * View from the latest load. It is null before any load and after invalidation, and
     * showInterstitialAd treats null as no ad available.
     */
    @Nullable
    private MoPubView moPubView;

    public MopubMedrectProvider(final MedrectConfig config, MopubConfig mopubConfig) {
        super(config);
        this.mopubConfig = mopubConfig;
    }

    @Override
    public void loadInterstitialAd(final Activity activity, final InterstitialProviderLoadListener listener) {
        // Each load creates a new view and replaces whatever view the field held before.
        moPubView = new MoPubView(activity);
        final String mopubKeywords = Ads.getKeywordStore().toMopubString();
        // Keywords are set only when the keyword store yields a non-null string. Otherwise the
        // view keeps its defaults.
        if (mopubKeywords != null) {
            moPubView.setKeywords(mopubKeywords);
        }
        final Location location = Utils.getLocation(activity);
        // Location is attached only when Utils can supply one.
        if (location != null) {
            moPubView.setLocation(location);
        }
        moPubView.setAdUnitId(mopubConfig.medrectId);
        // The anonymous listener captures this call's load listener, so each load reports its
        // outcome to its own caller. Only the loaded and failed callbacks are overridden; the
        // others keep EmptyBannerAdListener's behaviour.
        moPubView.setBannerAdListener(new EmptyBannerAdListener() {
            @Override
            public void onBannerLoaded(final MoPubView banner) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                listener.onInterstitialReady();
            }

            @Override
            public void onBannerFailed(final MoPubView banner, final MoPubErrorCode errorCode) {
                // Translates the MoPub error code into the library's failure reason. The raw code
                // is still logged beside it.
                final AdFailureReason failureReason = MopubMediator.getFailureReason(errorCode);
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, new Pair<String, Object>("Error", errorCode), AdLog.reasonExtra(failureReason));
                listener.onFailure(failureReason);
            }
        });

        // Logged before loadAd so the request entry comes before any success or failure entry.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
        moPubView.loadAd();
    }

    @Override
    public void showInterstitialAd(final Activity activity, final InterstitialProviderShowListener listener) {
        if (moPubView != null) {
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);
            displayMedrect(activity, moPubView, listener);
        } else {
            // A null view means nothing was loaded, or the ad was invalidated after loading.
            final AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.MoPubMedrect, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(failureReason));
            listener.onFailure(failureReason);
        }
    }

    @Override
    public void invalidateInterstitial() {
        if (moPubView != null) {
            // The view is destroyed before the field is cleared. A later showInterstitialAd then
            // takes the NO_AD_AVAILABLE branch.
            moPubView.destroy();
            moPubView = null;
        }
        // Listeners are notified even when no view was held.
        for (final InterstitialInvalidationListener interstitialInvalidationListener : interstitialInvalidationListeners) {
            interstitialInvalidationListener.onInterstitialInvalidated(this);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing discards the loaded medrect, so an ad loaded before a pause cannot be shown
        // after resume.
        invalidateInterstitial();
    }

    @Override
    protected AdNetwork getNetwork() {
        return AdNetwork.MoPubMedrect;
    }
}
