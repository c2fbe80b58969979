// Stand-in for the AppLovin SDK's AppLovinAdView: a banner view that loads its next ad.
package com.applovin.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private final AppLovinSdk sdk;
    private final AppLovinAdSize adSize;
    private boolean autoDestroy = true;
    private AppLovinAdLoadListener adLoadListener;
    private boolean destroyed;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize adSize, Activity activity) {
        super(activity);
        this.sdk = sdk;
        this.adSize = adSize;
    }

    /**
     * The flag is kept but never read, so unlike the real SDK the view is not destroyed with its
     * activity.
     */
    public void setAutoDestroy(boolean autoDestroy) {
        this.autoDestroy = autoDestroy;
    }

    public void setAdLoadListener(AppLovinAdLoadListener adLoadListener) {
        this.adLoadListener = adLoadListener;
    }

    public void loadNextAd() {
        sdk.getAdService().loadNextBanner(new AppLovinAdService.AppLovinAdLoadListenerSource() {
            @Override
            public AppLovinAdLoadListener listener() {
                return destroyed ? null : adLoadListener;
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
