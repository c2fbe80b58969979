// Stand-in for the Millennial Media SDK's MMInterstitial: fetches one ad; display opens its
// overlay and then reports it closed.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private String apid;
    private RequestListener listener;
    private boolean available;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        available = false;
        MMSDK.answer(this, apid, new MMSDK.ListenerSource() {
            @Override
            public RequestListener listener() {
                return listener;
            }
        }, new Runnable() {
            @Override
            public void run() {
                available = true;
            }
        });
    }

    public boolean isAdAvailable() {
        return available;
    }

    /** False when no ad is fetched. */
    public boolean display() {
        if (!available) return false;
        available = false;
        // The overlay opens and closes at once with nothing shown; Millennial's interstitial
        // launches a full-screen ad and reports it closed only when the user dismisses it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.MMAdOverlayLaunched(MMInterstitial.this);
                if (listener != null) listener.MMAdOverlayClosed(MMInterstitial.this);
            }
        });
        return true;
    }
}
