// Stand-in for the AppLovin SDK's AppLovinInterstitialAd: a dialog that shows the preloaded
// interstitial, then reports it hidden.
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(final AppLovinSdk sdk, Activity activity) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener listener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                this.listener = listener;
            }

            @Override
            public void show() {
                final AppLovinAd ad = sdk.getAdService().takePreloadedInterstitial();
                if (ad == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden follows displayed at once with nothing shown; the real SDK waits
                        // until the user closes the ad.
                        if (listener != null) listener.adDisplayed(ad);
                        if (listener != null) listener.adHidden(ad);
                    }
                });
            }
        };
    }
}
