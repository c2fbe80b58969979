/*
 * Drives test loads for one banner custom event class and reports every change to a delegate. load
 * creates a fresh instance, times the request and hands it a listener built once in the
 * constructor. That listener records the resulting view and ready flag, releases the instance so
 * that isAdLoading turns false, and notifies the delegate. Whether the network is active comes
 * from the shared switch failure source, which toggleActive flips.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;
import com.cydero.robotilities.ClassUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class BannerAdNetworkController {
    private static final String TAG = BannerAdNetworkController.class.getCanonicalName();

    /**
     * Set by each load so the listener can log elapsed time; while this is null the logged time is
     * 0.
     */
    @Nullable
    private Date adLoadStartTime = null;

    private Context context;
    private Class<? extends CustomEventBanner> customEventBannerSubclass;
    private Delegate delegate;
    private CustomEventBanner.CustomEventBannerListener customEventBannerListener;

    public Class<? extends CustomEventBanner> getCustomEventBannerSubclass() { return this.customEventBannerSubclass; }

    private boolean adReady;
    /**
     * Not cleared on failure or on a new load, so it may hold an earlier ad's view; isAdReady
     * tells whether the last load succeeded.
     */
    private View adView;
    public View getAdView() { return adView; }
    public boolean isAdReady() { return adReady; }
    /**
     * True from the start of a load until its result arrives, since the listener invalidates and
     * nulls the instance.
     */
    public boolean isAdLoading() { return customEventBanner != null; }
    public boolean isActive() {
        return ! SwitchBannerLoadingFailureDataSource.getSharedInstance().networkWithNetworkClassShouldFail(customEventBannerSubclass);
    }

    /**
     * Stores the current active value as the should-fail value, so an active network becomes
     * failing and a failing one becomes active.
     */
    public void toggleActive() {
        final boolean isActive = isActive();
        SwitchBannerLoadingFailureDataSource.getSharedInstance().setShouldFailForNetwork(customEventBannerSubclass, isActive);
        postUpdate();
    }

    private CustomEventBanner customEventBanner;

    public interface Delegate {
        void onBannerAdNetworkControllerUpdate(BannerAdNetworkController bannerAdNetworkController);
    }

    public BannerAdNetworkController(
            Context context,
            Class<? extends CustomEventBanner> customEventBannerSubclass,
            Delegate delegate
    ) {
        this.context = context;
        this.customEventBannerSubclass = customEventBannerSubclass;
        this.delegate = delegate;

        customEventBannerListener = new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View view) {
                // Example: a load started at 1000 ms and finishing at 1450 ms logs "(450ms)".
                final Date adLoadEndTime = new Date();
                long elapsedTime = 0;
                if (adLoadStartTime != null) {
                    elapsedTime = adLoadEndTime.getTime() - adLoadStartTime.getTime();
                }
                MoPubBannerAdLogger.logProxyLifecycleAdLogEvent(customEventBannerSubclass, "ad network controller ad loaded (" + elapsedTime + "ms)");
                adView = view;
                adReady = true;
                invalidate();
                postUpdate();
            }

            @Override
            public void onBannerFailed(MoPubErrorCode moPubErrorCode) {
                final Date adLoadEndTime = new Date();
                long elapsedTime = 0;
                if (adLoadStartTime != null) {
                    elapsedTime = adLoadEndTime.getTime() - adLoadStartTime.getTime();
                }
                MoPubBannerAdLogger.logProxyLifecycleAdLogEvent(customEventBannerSubclass, "ad network controller ad failed (" + elapsedTime + "ms)");
                adReady = false;
                invalidate();
                postUpdate();
            }

            @Override
            public void onBannerExpanded() {}
            @Override
            public void onBannerCollapsed() {}
            @Override
            public void onBannerClicked() {}
            @Override
            public void onLeaveApplication() {}
        };
    }

    public void load() {
        if (customEventBanner != null) {
            customEventBanner.onInvalidate();
        }

        adLoadStartTime = new Date();

        // createInstance may return null; then nothing loads and no update is posted, though the
        // start time has already been reset.
        customEventBanner = ClassUtils.createInstance(customEventBannerSubclass);
        if (customEventBanner != null) {
            final Map<String, Object> localExtras = new HashMap<>();
            final Map<String, String> serverExtras = new HashMap<>();
            // Posted before loadBanner so the delegate sees the loading state before any
            // synchronous result callback.
            postUpdate();
            customEventBanner.loadBanner(context, customEventBannerListener, localExtras, serverExtras);
        }
    }

    public void postUpdate() {
        if (delegate != null) {
            delegate.onBannerAdNetworkControllerUpdate(this);
        }
    }

    private void invalidate() {
        if (customEventBanner != null) {
            customEventBanner.onInvalidate();
            customEventBanner = null;
        }
    }

    public void destroy() {
        invalidate();
    }
}
