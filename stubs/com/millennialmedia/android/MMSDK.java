// Stand-in for the Millennial Media SDK's MMSDK, and for Millennial's ad server: a request with an
// APID is filled.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMSDK {
    public static void initialize(Context context) {
    }

    public static void setBroadcastEvents(boolean enable) {
    }

    public static int getDefaultAdId() {
        return 1897808289;
    }

    /** Answers a request on the main thread, as a network reply would; loaded runs before requestCompleted. */
    static void answer(final MMAd ad, final String apid, final ListenerSource source, final Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RequestListener listener = source.listener();
                if (apid == null || apid.isEmpty()) {
                    if (listener != null) listener.requestFailed(ad, new MMException(MMException.INVALID_PARAMETER, "No APID"));
                } else {
                    loaded.run();
                    if (listener != null) listener.requestCompleted(ad);
                }
            }
        });
    }

    /** The listener an ad holds when the answer arrives. */
    interface ListenerSource {
        RequestListener listener();
    }
}
