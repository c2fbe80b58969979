// Stand-in for the Amazon Mobile Ads SDK's AdRegistration, and for Amazon's ad server: a load is
// filled unless no app key is registered.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRegistration {
    static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    /** Answers a load on the main thread, as a network reply would. */
    static void answer(final Ad ad, final AdListener listener, final Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (appKey == null || appKey.isEmpty()) {
                    listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.REQUEST_ERROR, "No app key registered"));
                } else {
                    onLoaded.run();
                    listener.onAdLoaded(ad, new AdProperties());
                }
            }
        });
    }
}
