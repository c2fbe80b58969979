/*
 * Builds an AppLovin banner view for an Activity context and reports its load result to the MoPub
 * banner listener. loadBanner creates the view and starts the load, and only onInvalidate releases
 * it.
 */
package com.mopub.mobileads.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

/**
 * Loads an AppLovin banner view and passes its load callbacks on to the MoPub banner listener.
 */
public class AppLovinBanner extends CustomEventBanner {
    private AppLovinAdView adView;

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener,
                              Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // AppLovinAdView is built from an Activity, so any other Context fails at once with a
        // configuration error and no view is made.
        if (!(context instanceof Activity)) {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        Activity activity = (Activity) context;
        adView = new AppLovinAdView(AppLovinSdk.getInstance(activity), AppLovinAdSize.BANNER, activity);
        // The view lives until onInvalidate destroys it.
        adView.setAutoDestroy(false);
        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                // The view itself goes to MoPub to be placed; the callback reads the field, so it
                // is the view created in this load.
                customEventBannerListener.onBannerLoaded(adView);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // 204 and -300 are AppLovin's no-fill codes, as AppLovinProvider reads them.
                customEventBannerListener.onBannerFailed(errorCode == 204 || errorCode == -300
                        ? MoPubErrorCode.NETWORK_NO_FILL : MoPubErrorCode.UNSPECIFIED);
            }
        });
        adView.loadNextAd();
    }

    @Override
    protected void onInvalidate() {
        // Null when loading stopped at the Activity check or never ran.
        if (adView != null) {
            adView.destroy();
        }
    }
}
