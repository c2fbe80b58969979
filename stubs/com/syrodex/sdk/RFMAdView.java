// Stand-in for Rubicon's RFM SDK RFMAdView: a view that asks the ad server for one ad and shows it
// when told to.
package com.syrodex.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class RFMAdView extends FrameLayout {
    private final RFMAdViewListener listener;
    private boolean received;
    private boolean destroyed;

    public RFMAdView(Activity activity, RFMAdViewListener listener) {
        super(activity);
        this.listener = listener;
    }

    /** Sends the request; the answer arrives on the main thread, as a network reply would. */
    public boolean requestRFMAd(final RFMAdRequest request) {
        if (destroyed) return false;
        received = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                listener.onAdRequested(RFMAdView.this, request.url(), true);
                if (request.filled()) {
                    received = true;
                    listener.onAdReceived(RFMAdView.this);
                } else {
                    listener.onAdFailed(RFMAdView.this);
                }
            }
        });
        return true;
    }

    public void displayAd() {
        if (received && !destroyed) {
            listener.didDisplayAd(this);
        } else {
            listener.didFailedToDisplayAd(this, "No ad to display");
        }
    }

    public void rfmAdViewDestroy() {
        destroyed = true;
        removeAllViews();
    }
}
