/*
 * Creates Rubicon banners through the RFM SDK, each in its own RFMAdView. Its listener displays
 * the ad on receipt and reports success or failure to the BannerProviderListener. The two-argument
 * createBannerAd uses the config given at construction; the three-argument one uses the config
 * passed in. The view and a destroy handle go to the listener before the ad request is sent.
 */
package com.cydero.ads.networks.rubicon;

import android.app.Activity;
import android.location.Location;

import com.syrodex.sdk.RFMAdRequest;
import com.syrodex.sdk.RFMAdView;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.banner.interfaces.ConfigurableBannerAdProvider;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

/**
 * Rubicon integration
 */
public class RubiconProvider extends EmptyActivityLifecycleCallbacks implements ConfigurableBannerAdProvider<RubiconConfig> {

    private RubiconConfig config;

    public RubiconProvider(RubiconConfig config) {
        this.config = config;
    }

    @Override
    public void createBannerAd(Activity activity, BannerProviderListener listener) {
        createBannerAd(activity, config, listener);
    }

    private AdFailureReason getFailureReason(String adViewFailureReason) {
        return AdFailureReason.UNSPECIFIED;
    }

    @Override
    public void createBannerAd(Activity activity, RubiconConfig config, final BannerProviderListener listener) {

        // Creates a RFMAdView
        final RFMAdView adView = new RFMAdView(activity, new EmptyRFMAdViewListener() {
            @Override
            public void onAdReceived(RFMAdView receivedAdView) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.BANNER, EventType.AD_LOAD_SUCCEEDED);
                // displayAd runs on the received view before onBannerAdLoaded, so the caller is
                // notified after the display step.
                receivedAdView.displayAd();
                listener.onBannerAdLoaded();
            }

            @Override
            public void onAdFailed(final RFMAdView failedAdView) {

                AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.BANNER, EventType.AD_LOAD_FAILED,
                        AdLog.reasonExtra(reason));
                // The failure callback gets a fresh AdBanner rather than the one passed to
                // onBannerCreated, but both destroy the same view through rfmAdViewDestroy.
                listener.onBannerLoadFailed(new AdBanner() {
                    @Override
                    public void destroy() {
                        failedAdView.rfmAdViewDestroy();
                    }
                }, reason);
            }
        });

        RFMAdRequest adRequest = new RFMAdRequest();
        // The banner request uses dimensions 350 by 50, and below it the site id comes from
        // bannerId, not interstitialId.
        adRequest.setAdDimensionParams(350, 50);
        // Location, if there is any, gets added to the ad request
        Location location = Utils.getLocation(activity);
        if (location != null) {
            adRequest.setLocation(location);
        }
        // setRFMParams() sets the server, publisher ID and site ID
        adRequest.setRFMParams(config.serverUrl, config.pubId, config.bannerId);

        // Handed over before requestRFMAd, so the listener already holds the view and its destroy
        // handle when onAdReceived or onAdFailed fires.
        listener.onBannerCreated(adView, new AdBanner() {
            @Override
            public void destroy() {
                adView.rfmAdViewDestroy();
            }
        });

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.Rubicon, AdType.BANNER, EventType.AD_LOAD_REQUESTED);
        adView.requestRFMAd(adRequest);
    }
}
