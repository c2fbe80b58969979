/*
 * Loads one 320x50 banner through the MBS SDK as a CustomEventBanner. loadBanner keeps the
 * listener and reads the banner id from AdConfig's RMedRect. When that id is null it fails at once
 * with ADAPTER_CONFIGURATION_ERROR. Otherwise it builds an MBSAdView whose callbacks turn a
 * received ad into onBannerLoaded and a failure into a logged NO_FILL. The request carries the
 * server and publisher id from RBConfig, the banner id, and the device location when there is one;
 * onInvalidate destroys the view.
 */
package com.mopub.mobileads.rb;

import android.content.Context;
import android.location.Location;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.WBRBBannerCustomEvent;
import com.syrodex.sdk.MBSAdRequest;
import com.syrodex.sdk.MBSAdView;
import com.syrodex.sdk.MBSAdViewListener;
import com.cydero.ads.Utils;
import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

public class SimpleRBBannerCustomEvent extends CustomEventBanner {

    /**
     * Created only after the banner id check passes, so it stays null when loadBanner returns
     * early.
     */
    MBSAdView adView;
    CustomEventBannerListener mListener;

    @Override
    protected void loadBanner(final Context context, final CustomEventBannerListener customEventBannerListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        mListener = customEventBannerListener;

        // Used without a null check, so AdConfig must return a config here.
        final RMedRect rMedRect = AdConfig.get(RMedRect.class);
        if (rMedRect.getBannerId() == null) {
            mListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        adView = new MBSAdView(context, new MBSAdViewListener() {
            @Override
            public void onAdRequested(MBSAdView ad, String msg, boolean requestStatus) {

            }

            @Override
            public void onAdReceived(MBSAdView ad) {
                // The MBSAdView itself is handed to the listener as the banner view.
                mListener.onBannerLoaded(ad);
            }

            @Override
            public void onAdFailed(MBSAdView ad) {
                MoPubBannerAdLogger.logNetworkLogAdLogEvent(WBRBBannerCustomEvent.class, "no fill");
                mListener.onBannerFailed(MoPubErrorCode.NO_FILL);
            }

            public void onAdResized(MBSAdView ad, int width, int height) {

            }

            public void didDisplayAd(MBSAdView ad) {

            }

            public void didFailedToDisplayAd(MBSAdView ad, String reason) {
                // Display failures are only logged, and the listener is not told.
                MoPubBannerAdLogger.logNetworkLogAdLogEvent(WBRBBannerCustomEvent.class, "failed to display ad: " + reason);
            }

            @Override
            public void onAdStateChangeEvent(MBSAdView ad, MBSAdViewEvent event) {

            }
        });

        MBSAdRequest adRequest = new MBSAdRequest();
        // The banner size is 320x50, where the interstitial requests 320x250.
        adRequest.setAdDimensionParams(320, 50);

        // Location is optional, and the request is sent without it when none is found.
        Location location = Utils.getLocation(context);
        if (location != null) {
            adRequest.setLocation(location);
        }

        adRequest.setMBSParams(RBConfig.SERVER, RBConfig.PUB_ID, rMedRect.getBannerId());
        adView.requestMBSAd(adRequest);
    }

    @Override
    protected void onInvalidate() {
        // Null when the banner id check failed, so only a view that was built is destroyed.
        if (adView != null) {
            adView.mbsAdViewDestroy();
        }
    }
}
