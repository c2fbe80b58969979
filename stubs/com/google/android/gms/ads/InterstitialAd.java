// Stand-in for Google Mobile Ads' InterstitialAd: loads one ad for its ad unit; show opens it and
// then reports it closed.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = false;
        AdRequest.answer(adUnitId, new AdRequest.AdListenerSource() {
            @Override
            public AdListener listener() {
                return adListener;
            }
        }, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless an ad is loaded. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        // The ad closes at once with no screen shown, unlike the library, which waits for the user
        // to dismiss it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdOpened();
                if (adListener != null) adListener.onAdClosed();
            }
        });
    }
}
