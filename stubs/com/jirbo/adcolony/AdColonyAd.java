// Stand-in for the AdColony SDK's AdColonyAd: one attempt to play a zone's video. Playing it
// starts the video and, once it has played through, finishes the attempt as shown.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public abstract class AdColonyAd {
    final String zoneId;
    AdColonyAdListener listener;
    private boolean shown;
    private boolean noFill;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean shown() {
        return shown;
    }

    public boolean noFill() {
        return noFill;
    }

    /**
     * Always false here; AdColony gives true when the viewer skipped the video.
     */
    public boolean skipped() {
        return false;
    }

    public boolean canceled() {
        return false;
    }

    /** Called once the video has played through. */
    void onPlayed() {
    }

    public void show() {
        final boolean ready = AdColony.consume(zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    if (listener != null) listener.onAdColonyAdStarted(AdColonyAd.this);
                    shown = true;
                    onPlayed();
                } else {
                    noFill = true;
                }
                if (listener != null) listener.onAdColonyAdAttemptFinished(AdColonyAd.this);
                if (ready) AdColony.fetch(zoneId);
            }
        });
    }
}
