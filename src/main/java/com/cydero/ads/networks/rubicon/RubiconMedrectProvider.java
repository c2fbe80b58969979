/*
 * Loads a Rubicon ad through the RFM SDK into an RFMAdView and presents it as an interstitial
 * through the inherited MedrectProvider display path. loadInterstitialAd stores the view in adView
 * before requesting, and the SDK listener reports ready or failure to the caller.
 * showInterstitialAd passes the stored view to displayMedrect, or fails if none is stored. adView
 * is cleared on load failure, on invalidateInterstitial and on activity pause, so each of these
 * requires a fresh load before the next show.
 */
package com.cydero.ads.networks.rubicon;

import android.app.Activity;
import android.location.Location;

import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMAdView;
import com.cydero.ads.interstitial.interfaces.ConfigurableInterstitialAdProvider;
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

/**
 * Medrect based implementation of Rubicon
 */
public class RubiconMedrectProvider extends MedrectProvider implements ConfigurableInterstitialAdProvider<RubiconConfig> {

    /**
     * Config used by the two-argument loadInterstitialAd; the three-argument overload uses its own
     * argument instead.
     */
    private final RubiconConfig config;
    @Nullable
    private RFMAdView adView;

    public RubiconMedrectProvider(MedrectConfig medrectConfig, RubiconConfig config) {
        super(medrectConfig);
        this.config = config;
    }

    @Override
    protected AdNetwork getNetwork() {
        return AdNetwork.Rubicon;
    }

    @Override
    public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
        loadInterstitialAd(activity, config, listener);
    }

    @Override
    public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener) {
        // The check passes as soon as a load has started and has not failed or been invalidated,
        // because adView is assigned before the request completes.
        if (adView != null) {
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);
            displayMedrect(activity, adView, listener);
        } else {
            AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED,
                    AdLog.reasonExtra(reason));
            listener.onFailure(reason);
        }
    }

    @Override
    public void invalidateInterstitial() {
        // Only the stored view is dropped here; no listener is notified.
        adView = null;
    }

    @Override
    public void loadInterstitialAd(Activity activity, RubiconConfig config, final InterstitialProviderLoadListener listener) {
        adView = new RFMAdView(activity, new EmptyRFMAdViewListener() {
            @Override
            public void onAdReceived(RFMAdView receivedAdView) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                listener.onInterstitialReady();
            }

            @Override
            public void onAdFailed(RFMAdView failedAdView) {
                // Clearing first makes a show attempted after this failure report NO_AD_AVAILABLE
                // instead of displaying the failed view.
                invalidateInterstitial();
                AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED,
                        AdLog.reasonExtra(reason));
                listener.onFailure(reason);
            }
        });

        RFMAdRequest adRequest = new RFMAdRequest();
        // The request asks for dimensions 350 by 250, against 350 by 50 for RubiconProvider's
        // banners.
        adRequest.setAdDimensionParams(350, 250);
        // Location, if there is any, gets added to the ad request
        Location location = Utils.getLocation(activity);
        if (location != null) {
            adRequest.setLocation(location);
        }
        // setRFMParams() sets the server, publisher ID and site ID
        adRequest.setRFMParams(config.serverUrl, config.pubId, config.interstitialId);

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
        // The request is sent only after the listener is attached and every parameter is set; its
        // result returns through onAdReceived or onAdFailed above.
        adView.requestRFMAd(adRequest);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Any activity pause discards the loaded view, so the next show fails until a new load
        // completes.
        invalidateInterstitial();
    }
}
