// Stand-in for the StartApp SDK's StartAppAd: loads one interstitial; show displays it and then
// reports it hidden.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private String errorMessage;

    public StartAppAd(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void load(final AdEventListener listener) {
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                errorMessage = StartAppSDK.noAdReason();
                ready = errorMessage == null;
                if (ready) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show(final AdDisplayListener listener) {
        if (!ready) return false;
        ready = false;
        // Unlike StartApp, whose interstitial opens full screen, nothing is shown here, and the
        // listener hears adDisplayed and then adHidden back to back.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.adDisplayed(StartAppAd.this);
                listener.adHidden(StartAppAd.this);
            }
        });
        return true;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
