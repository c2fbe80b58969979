// Stand-in for the Amazon Mobile Ads SDK's AdLayout: a banner view that loads one ad.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
        this.adSize = adSize;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed) return false;
        // A filled load adds no ad content to this view, unlike the real SDK.
        AdRegistration.answer(this, listener, new Runnable() {
            @Override
            public void run() {
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
