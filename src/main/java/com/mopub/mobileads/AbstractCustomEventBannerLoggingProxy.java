/*
 * Wraps a CustomEventBanner that the subclass builds and logs each lifecycle step under the
 * subclass's apparent network class. loadBanner creates the underlying banner and puts a listener
 * in between that records every callback, with elapsed milliseconds for load success or failure,
 * before passing it to the caller's listener. onInvalidate records the event and then forwards to
 * the banner created by the latest loadBanner, so it relies on loadBanner having run first. Every
 * record method leads into recordEvent, which writes to both MoPubBannerAdLogger and Timber.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;

import java.util.Date;
import java.util.Map;

import timber.log.Timber;

/**
 * Intended for automatically logging all of the MoPub custom event (banner)
 * lifecycle method calls of an underlying CustomEventBanner.
 */
public abstract class AbstractCustomEventBannerLoggingProxy extends CustomEventBanner {

    /**
     * Replaced on each loadBanner call; onInvalidate acts on whichever instance the latest load
     * created.
     */
    CustomEventBanner underlyingCustomEventBanner;

    public abstract CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass();

    /**
     * Every event is logged under this class's name, so it must be non-null: recordEvent reads its
     * canonical name.
     */
    public abstract Class<? extends CustomEventBanner>
        getApparentClass();

    /**
     * Loads the underlying CustomEventBanner through a listener that records each
     * event (with load times) before forwarding it to the original listener.
     */
    @Override
    protected void loadBanner(Context context,
        CustomEventBannerListener customEventBannerListener,
        Map<String, Object> localExtras,
        Map<String, String> serverExtras) {

        // Recorded before the underlying banner exists, so this entry appears even if
        // instantiation throws.
        recordLoadBanner();

        underlyingCustomEventBanner = instantiateUnderlyingCustomEventBannerSubclass();

        // Kept in a final local so each load's listener measures from its own start; for example,
        // a start at 1000 ms and a load callback at 1250 ms logs "banner loaded (250ms)".
        final Date adLoadStartTime = new Date();

        CustomEventBannerListener mediatingCustomEventBannerListener =
            new CustomEventBannerListener() {

            @Override
            public void onBannerLoaded(View bannerView) {

                // Measure the ad serving latency / performance.
                Date currentTime = new Date();

                long adLoadTimeInMilliseconds =
                    currentTime.getTime() - adLoadStartTime.getTime();

                recordOnBannerLoaded(adLoadTimeInMilliseconds);

                // Logging happens before forwarding, so the log entry comes before whatever the
                // caller's listener does.
                customEventBannerListener.onBannerLoaded(bannerView);
            }

            @Override
            public void onBannerFailed(MoPubErrorCode moPubErrorCode) {

                // Measure the ad serving latency / performance.
                Date currentTime = new Date();

                long adLoadTimeInMilliseconds =
                    currentTime.getTime() - adLoadStartTime.getTime();

                recordOnBannerFailed(adLoadTimeInMilliseconds);

                customEventBannerListener.onBannerFailed(moPubErrorCode);
            }

            @Override
            public void onBannerExpanded() {

                recordOnBannerExpanded();

                customEventBannerListener.onBannerExpanded();
            }

            @Override
            public void onBannerCollapsed() {

                recordOnBannerCollapsed();

                customEventBannerListener.onBannerCollapsed();
            }

            @Override
            public void onBannerClicked() {

                recordOnBannerClicked();

                customEventBannerListener.onBannerClicked();
            }

            @Override
            public void onLeaveApplication() {

                recordOnLeaveApplication();

                customEventBannerListener.onLeaveApplication();
            }
        };

        // The underlying banner sees only the mediating listener and never the caller's listener
        // directly.
        underlyingCustomEventBanner.loadBanner(context,
            mediatingCustomEventBannerListener,
            localExtras,
            serverExtras);
    }

    @Override
    protected void onInvalidate() {

        recordOnInvalidate();

        underlyingCustomEventBanner.onInvalidate();
    }

    void recordLoadBanner() {
        recordEvent("loading banner");
    }

    void recordOnInvalidate() {
        recordEvent("invalidating event");
    }

    void recordOnBannerLoaded(long adLoadTimeInMilliseconds) {
        recordEvent("banner loaded (" + adLoadTimeInMilliseconds + "ms)");
    }

    void recordOnBannerFailed(long adLoadTimeInMilliseconds) {
        recordEvent("banner failed (" + adLoadTimeInMilliseconds + "ms)");
    }

    void recordOnBannerExpanded() {
        recordEvent("banner expanded");
    }

    void recordOnBannerCollapsed() {
        recordEvent("banner collapsed");
    }

    void recordOnBannerClicked() {
        recordEvent("banner clicked");
    }

    void recordOnLeaveApplication() {
        recordEvent("left application");
    }

    /**
     * Each event goes to MoPubBannerAdLogger keyed by the apparent class, and to Timber under tag
     * "AdLog" as the canonical class name, a colon and the event, e.g. "SomeNetwork: banner
     * clicked".
     */
    public void recordEvent(String eventString) {
        String apparentClassName = getApparentClass().getCanonicalName();
        String logMessage = apparentClassName + ": " + eventString;

        MoPubBannerAdLogger.logNetworkLifecycleAdLogEvent(getApparentClass(), eventString);

        Timber.tag("AdLog").d("%s", logMessage);
    }

}
