// Stand-in for the Amazon Mobile Ads SDK's InterstitialAd: loads one ad; showing it opens it and,
// once the user leaves it, reports it dismissed.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Activity activity;
    private AdListener listener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        loading = true;
        loaded = false;
        AdRegistration.answer(this, new DefaultAdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                loading = false;
                if (listener != null) listener.onAdLoaded(ad, adProperties);
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                loading = false;
                if (listener != null) listener.onAdFailedToLoad(ad, adError);
            }
        }, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
        return true;
    }

    public boolean isLoading() {
        return loading;
    }

    /** False when no ad is loaded; otherwise the ad is shown and then dismissed. */
    public boolean showAd() {
        if (!loaded) return false;
        loaded = false;
        // No ad screen opens here; the dismissal is posted at once, whereas the SDK waits for the
        // user to close its ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
