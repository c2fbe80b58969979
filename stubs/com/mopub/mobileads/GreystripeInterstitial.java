// Stand-in for the Greystripe interstitial adapter (MoPub custom event over the Greystripe SDK, which nothing in
// this project calls). A load is filled and a show is shown then dismissed, on the main thread.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.TestableCustomEventInterstitial;

import java.util.Map;

public class GreystripeInterstitial extends TestableCustomEventInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomEventInterstitialListener listener;
    private boolean loaded;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        listener = customEventInterstitialListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                loaded = true;
                listener.onInterstitialLoaded();
            }
        });
    }

    @Override
    protected void showInterstitial() {
        if (!loaded || listener == null) return;
        loaded = false;
        listener.onInterstitialShown();
        listener.onInterstitialDismissed();
    }

    @Override
    protected void onInvalidate() {
        listener = null;
        loaded = false;
    }
}
