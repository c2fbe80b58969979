/*
 * Logs the lifecycle of an interstitial that is handled through the base proxy, and every entry
 * goes through recordEvent. loadInterstitial records the request, lets the base class set up,
 * stamps the start time and then loads the underlying interstitial. showInterstitial and
 * onInvalidate record the event before delegating to the base. The base's listener hook is
 * overridden to return a LoggingCustomEventInterstitialListener, an inner class that reads the
 * shared start time to report load latency and records each callback around the delegate call.
 */
package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Intended for automatically logging all of the MoPub Interstitial lifecycle method calls.
 */
public abstract class AbstractCustomEventInterstitialLoggingProxy extends AbstractCustomEventInterstitialProxy {

    private static final String TAG = AbstractCustomEventInterstitialLoggingProxy.class.getCanonicalName();

    /**
     * Records the load, remembers its start time and loads the underlying
     * CustomEventInterstitial.
     */
    @Override
    protected void loadInterstitial(Context context,
        CustomEventInterstitialListener customEventInterstitialListener,
        Map<String, Object> localExtras,
        Map<String, String> serverExtras) {

        // Recorded before any setup, so the request is logged even if the base class's load
        // throws.
        recordLoadInterstitial();

        super.loadInterstitial(context,
            customEventInterstitialListener,
            localExtras,
            serverExtras);

        // Stamped after the base setup and just before the underlying load, so the latency covers
        // the underlying load onward. A later load overwrites this value, so callbacks still
        // pending from an earlier load are measured against the newer start.
        adLoadStartTimeInMilliseconds = currentTimeMillis();

        loadUnderlyingCustomEventInterstitial(context);
    }

    // Start time of the current load, used to compute load latencies.
    private long adLoadStartTimeInMilliseconds;

    @Override
    protected void showInterstitial() {

        recordShowInterstitial();

        super.showInterstitial();
    }

    @Override
    protected void onInvalidate() {

        recordOnInvalidate();

        super.onInvalidate();
    }

    @Override
    CustomEventInterstitialListener getMediatingCustomEventInterstitialListener(
        CustomEventInterstitialListener customEventInterstitialListener) {

        // Creates a new wrapper on each call; the wrapped listener still receives every callback,
        // with logging placed before or after it.
        return new LoggingCustomEventInterstitialListener(customEventInterstitialListener);
    }

    void recordLoadInterstitial() {
        recordEvent("loading interstitial");
    }

    void recordShowInterstitial() {
        recordEvent("showing interstitial");
    }

    void recordOnInvalidate() {
        recordEvent("invalidating event");
    }

    void recordOnInterstitialLoaded(long adLoadTimeInMilliseconds) {
        recordEvent("interstitial loaded (" + adLoadTimeInMilliseconds + "ms)");
    }

    void recordOnInterstitialFailed(long adLoadTimeInMilliseconds) {
        recordEvent("interstitial failed (" + adLoadTimeInMilliseconds + "ms)");
    }

    void recordOnInterstitialShown() {
        recordEvent("interstitial shown");
    }

    void recordOnInterstitialClicked() {
        recordEvent("interstitial clicked");
    }

    void recordOnLeaveApplication() {
        recordEvent("left application from interstitial");
    }

    void recordOnInterstitialDismissed() {
        recordEvent("interstitial dismissed");
    }

    /**
     * All timing goes through this one overridable method, so a subclass can swap in another clock
     * for both the start stamp and the callbacks.
     */
    long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Creates a CustomEventInterstitialListener that notifies a delegate <code>CustomEventInterstitialListener</code>
     * of events while logging analytical data at the same time.
     */
    public class LoggingCustomEventInterstitialListener extends MediatingCustomEventInterstitialListener {

        public LoggingCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
            super(customEventInterstitialListener);
        }

        @Override
        public void onInterstitialLoaded() {

            // Measure the ad serving latency / performance.
            long adLoadTimeInMilliseconds =
                currentTimeMillis() - adLoadStartTimeInMilliseconds;

            // For example, a start of 5000 ms and a callback at 5420 ms records "interstitial
            // loaded (420ms)".
            recordOnInterstitialLoaded(adLoadTimeInMilliseconds);

            super.onInterstitialLoaded();
        }

        @Override
        public void onInterstitialFailed(MoPubErrorCode moPubErrorCode) {

            // Measure the ad serving latency / performance.
            long adLoadTimeInMilliseconds =
                currentTimeMillis() - adLoadStartTimeInMilliseconds;

            recordOnInterstitialFailed(adLoadTimeInMilliseconds);

            super.onInterstitialFailed(moPubErrorCode);
        }

        @Override
        public void onInterstitialShown() {

            // Shown and clicked are forwarded first and logged afterwards, unlike load, fail,
            // leave and dismiss, so the delegate reacts before the entry is written.
            super.onInterstitialShown();

            recordOnInterstitialShown();
        }

        @Override
        public void onInterstitialClicked() {

            super.onInterstitialClicked();

            recordOnInterstitialClicked();
        }

        @Override
        public void onLeaveApplication() {

            recordOnLeaveApplication();

            super.onLeaveApplication();
        }

        @Override
        public void onInterstitialDismissed() {

            recordOnInterstitialDismissed();

            super.onInterstitialDismissed();
        }
    }

}
