// Stand-in for Google Mobile Ads' AdView: a banner view that loads one ad for its ad unit.
package com.google.android.gms.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;
    private boolean destroyed;

    public AdView(Activity activity) {
        super(activity);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Makes no check here; the SDK throws IllegalStateException when the ad size or ad unit id is
     * unset.
     */
    public void loadAd(AdRequest adRequest) {
        AdRequest.answer(adUnitId, new AdRequest.AdListenerSource() {
            @Override
            public AdListener listener() {
                return destroyed ? null : adListener;
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
