// Stand-in for the Nexage SDK's NexageAdView: a banner view that requests an ad for its position
// as soon as it is made.
package com.nexage.android;

import android.app.Activity;
import android.widget.FrameLayout;

public class NexageAdView extends FrameLayout {
    private NexageAdViewListener listener;

    public NexageAdView(String position, Activity activity) {
        super(activity);
        NexageAdManager.answer(position, new NexageAdManager.Answer() {
            @Override
            public void answered(boolean filled) {
                if (listener == null) return;
                if (filled) {
                    listener.onReceiveAd(NexageAdView.this);
                } else {
                    listener.onFailedToReceiveAd(NexageAdView.this);
                }
            }
        });
    }

    public void setListener(NexageAdViewListener listener) {
        this.listener = listener;
    }
}
