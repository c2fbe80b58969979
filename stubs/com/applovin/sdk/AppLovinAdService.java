// Stand-in for the AppLovin SDK's AppLovinAdService: after the SDK starts it preloads an
// interstitial in the background, and preloads the next one once that is shown.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AppLovinAd preloadedInterstitial;

    AppLovinAdService() {
    }

    public boolean hasPreloadedAd(AppLovinAdSize adSize) {
        return adSize == AppLovinAdSize.INTERSTITIAL && preloadedInterstitial != null;
    }

    void preloadInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                preloadedInterstitial = new AppLovinAd() {
                };
            }
        });
    }

    /** Takes the preloaded interstitial for showing and starts preloading the next; null when there is none. */
    public AppLovinAd takePreloadedInterstitial() {
        AppLovinAd ad = preloadedInterstitial;
        preloadedInterstitial = null;
        if (ad != null) preloadInterstitial();
        return ad;
    }

    /** Answers a banner load on the main thread, as a network reply would. */
    public void loadNextBanner(final AppLovinAdLoadListenerSource source) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppLovinAdLoadListener listener = source.listener();
                if (listener == null) return;
                listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }

    /** The load listener an ad view holds when the answer arrives. */
    public interface AppLovinAdLoadListenerSource {
        AppLovinAdLoadListener listener();
    }
}
