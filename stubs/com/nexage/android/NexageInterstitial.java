// Stand-in for the Nexage SDK's NexageInterstitial: requests an ad for its position as soon as it
// is made; display shows it and then reports it dismissed.
package com.nexage.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NexageInterstitial {
    private NexageInterstitialListener listener;
    private boolean received;

    public NexageInterstitial(String position, Activity activity, NexageInterstitialListener listener) {
        this.listener = listener;
        NexageAdManager.answer(position, new NexageAdManager.Answer() {
            @Override
            public void answered(boolean filled) {
                received = filled;
                if (NexageInterstitial.this.listener == null) return;
                if (filled) {
                    NexageInterstitial.this.listener.onInterstitialReceived(NexageInterstitial.this);
                } else {
                    NexageInterstitial.this.listener.onInterstitialFailedToReceive(NexageInterstitial.this);
                }
            }
        });
    }

    public void setListener(NexageInterstitialListener listener) {
        this.listener = listener;
    }

    public void display() {
        if (!received) return;
        received = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDisplay(NexageInterstitial.this);
                if (listener != null) listener.onInterstitialDismiss(NexageInterstitial.this);
            }
        });
    }
}
