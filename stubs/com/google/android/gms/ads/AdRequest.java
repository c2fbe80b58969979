// Stand-in for Google Mobile Ads' AdRequest, and for its ad server: a request for an ad unit is
// filled unless a test's own call set noFill; one without an ad unit is an invalid request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_APP_ID_MISSING = 8;

    /** Set by a test to make the ad server answer no-fill. */
    public static boolean noFill;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers a load on the main thread, as a network reply would; loaded runs before onAdLoaded. */
    static void answer(final String adUnitId, final AdListenerSource source, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                // A missing or empty ad unit fails through the listener here, unlike the library,
                // whose loadAd throws IllegalStateException.
                if (adUnitId == null || adUnitId.isEmpty()) {
                    if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                } else if (noFill) {
                    if (listener != null) listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    loaded.run();
                    if (listener != null) listener.onAdLoaded();
                }
            }
        });
    }

    /** The listener set on an ad when the answer arrives. */
    interface AdListenerSource {
        AdListener listener();
    }
}
