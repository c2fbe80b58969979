/*
 * A banner source that builds a banner for an activity and reports progress through a
 * BannerProviderListener.
 */
package com.cydero.ads.banner.interfaces;

import android.app.Activity;
import android.app.Application;

public interface BannerAdProvider extends Application.ActivityLifecycleCallbacks {
    void createBannerAd(Activity activity, BannerProviderListener
        bannerProviderListener);
}
