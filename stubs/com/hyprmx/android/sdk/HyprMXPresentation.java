// Stand-in for the HyprMX SDK's HyprMXPresentation: asks the offer server for offers; show plays
// the prepared offer.
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OfferHolder;

public class HyprMXPresentation {
    /** The error code when the SDK was not set up through HyprMXHelper.getInstance. */
    private static final int ERROR_NOT_INITIALIZED = 1;

    private boolean prepared;

    public void prepare(final OfferHolder.OnOffersAvailableResponseReceivedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (HyprMXHelper.getInstance() == null) {
                    listener.onError(ERROR_NOT_INITIALIZED);
                } else {
                    prepared = true;
                    // Always offers once set up; HyprMX's server may offer none.
                    listener.onOffersAvailable(new OffersAvailableResponse());
                }
            }
        });
    }

    public void show(Activity activity) {
        prepared = false;
    }
}
