/*
 * Runs one fallback banner load per request. Each request first invalidates the previous fallback
 * banner and any pending timeout. It then builds a new banner through the subclass hook and
 * reports the outcome to the caller's listener as loaded, failed or timed out. The subclass
 * supplies the banner instance, the extras and the timeout length. The banner and the timeout
 * runnable are shared fields that the listener, the timeout and destroyBanner all act on.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;
import com.cydero.robotilities.CurrentActivitySource;

import java.util.HashMap;
import java.util.Map;

abstract public class AbstractSimpleBannerFailoverManager extends AbstractBannerFailoverManager {
    private CurrentActivitySource currentActivitySource;
    private CustomEventBanner customEventBanner;
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    public AbstractSimpleBannerFailoverManager(final Activity activity) {
        this.currentActivitySource = new CurrentActivitySource(activity);
    }

    /**
     * May return null, in which case the request fails at once with UNSPECIFIED and no load or
     * timeout is started.
     */
    abstract public CustomEventBanner instantiateFailoverCustomEventBannerSubclass();
    public Map<String, Object> makeLocalExtras() { return new HashMap<>(); }
    public Map<String, String> makeServerExtras() { return new HashMap<>(); }
    /**
     * Milliseconds before an unanswered load is abandoned; with the default 10000, a request made
     * at t=0 times out at t=10s.
     */
    public long getLoadTimeoutTimeInterval() {
        return 10000L;
    }

    @Override
    public void showFailoverBannerAd(final BannerFailoverListener bannerFailoverListener)
    {
        // Clears the previous request's banner and pending timeout so an earlier timer cannot fail
        // this new request; timeoutHandler is null only before the first request.
        destroyBanner();
        if (timeoutHandler != null) cancelTimeout();

        this.customEventBanner = instantiateFailoverCustomEventBannerSubclass();
        if ( customEventBanner == null ) {
            bannerFailoverListener.bannerFailoverFailed(MoPubErrorCode.UNSPECIFIED);
            return;
        }

        final Activity activity = this.currentActivitySource.getActivity();
        final CustomEventBanner.CustomEventBannerListener customEventBannerListener = new CustomEventBanner.CustomEventBannerListener() {
            @Override
            public void onBannerLoaded(View banner) {
                // Stops the timer so a success is not followed by a NETWORK_TIMEOUT report; the
                // banner instance is kept until the next request.
                cancelTimeout();
                MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("failover ad loaded");
                bannerFailoverListener.bannerFailoverLoaded(banner);
            }

            @Override
            public void onBannerExpanded() {}

            @Override
            public void onBannerCollapsed() {}

            @Override
            public void onBannerClicked() {}

            @Override
            public void onLeaveApplication() {}

            @Override
            public void onBannerFailed(final MoPubErrorCode errorCode) {
                cancelTimeout();
                MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("failover ad failed to load");
                destroyBanner();
                bannerFailoverListener.bannerFailoverFailed(errorCode);
            }

        };
        final Map<String, Object> localExtras = makeLocalExtras();
        final Map<String, String> serverExtras = makeServerExtras();

        // Fires only if neither callback cancelled it first, and invalidates the banner before
        // reporting NETWORK_TIMEOUT.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                MoPubBannerAdLogger.logMoPubLifecycleAdLogEvent("failover ad timed out");
                destroyBanner();
                bannerFailoverListener.bannerFailoverFailed(MoPubErrorCode.NETWORK_TIMEOUT);
            }
        };

        // The timeout is posted before loadBanner so that a callback arriving synchronously inside
        // loadBanner finds it already posted and can cancel it; otherwise the timeout would fire
        // after a completed load. A no-argument Handler posts to the calling thread's Looper.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(timeoutRunnable, getLoadTimeoutTimeInterval());

        customEventBanner.loadBanner(activity, customEventBannerListener, localExtras, serverExtras);
    }

    /**
     * Requires timeoutHandler to be set; the listener callbacks rely on it having been created
     * before loadBanner was called.
     */
    private void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    private void destroyBanner() {
        if (customEventBanner != null) {
            customEventBanner.onInvalidate();
            customEventBanner = null;
        }
    }
}
