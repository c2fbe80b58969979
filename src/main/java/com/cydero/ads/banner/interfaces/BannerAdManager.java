/*
 * Entry point for placing a banner into a container; it also receives activity lifecycle events,
 * which implementations pass on.
 */
package com.cydero.ads.banner.interfaces;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.cydero.ads.BannerListener;

import org.jetbrains.annotations.Nullable;

public interface BannerAdManager extends Application.ActivityLifecycleCallbacks {
    void placeBannerAd(
        Activity activity,
        FrameLayout container,
        @Nullable BannerListener listener);
}
