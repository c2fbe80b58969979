// Stand-in for the MoPub SDK's MoPubInterstitial: asks MoPub's ad server (MoPubAdServer) for its ad
// unit with its keywords, loads the custom event named there by class name with the local and
// server extras, shows it when asked, and reports through its InterstitialAdListener. As in MoPub,
// a custom event is invalidated when the next load starts or the interstitial is destroyed.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private String keywords;
    private Map<String, Object> localExtras = new HashMap<>();
    private InterstitialAdListener listener;
    private CustomEventInterstitial customEvent;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) { this.keywords = keywords; }
    public void setLocalExtras(Map<String, Object> localExtras) { this.localExtras = localExtras; }
    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    /** Asks the ad server for the ad unit; its answer arrives on the main thread, as a network reply would. */
    public void load() {
        if (destroyed) return;
        invalidateCustomEvent();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) loadCustomEvent();
            }
        });
    }

    /**
     * Each load makes one request, and its answer is final; MoPub's server can instead answer with
     * the ad unit's next network after a failure.
     */
    private void loadCustomEvent() {
        String className = MoPubAdServer.request(adUnitId, keywords);
        if (className == null) {
            failed(MoPubErrorCode.NO_FILL);
            return;
        }
        final CustomEventInterstitial event = MoPubAdServer.createCustomEvent(className, CustomEventInterstitial.class);
        if (event == null) {
            failed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        customEvent = event;
        // No load timeout is started here, unlike MoPub, which fails a custom event that has not
        // answered in time with NETWORK_TIMEOUT.
        event.loadInterstitial(activity, new CustomEventInterstitial.CustomEventInterstitialListener() {
            private boolean current() { return event == customEvent && !destroyed; }

            @Override
            public void onInterstitialLoaded() {
                if (!current()) return;
                ready = true;
                if (listener != null) listener.onInterstitialLoaded(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                if (!current()) return;
                ready = false;
                // A custom event's failure goes straight to the listener, whereas MoPub first
                // tries the ad unit's next network before reporting a failure.
                failed(errorCode == null ? MoPubErrorCode.UNSPECIFIED : errorCode);
            }

            @Override
            public void onInterstitialShown() {
                if (current() && listener != null) listener.onInterstitialShown(MoPubInterstitial.this);
            }

            @Override
            public void onInterstitialClicked() {
                if (current() && listener != null) listener.onInterstitialClicked(MoPubInterstitial.this);
            }

            @Override
            public void onLeaveApplication() {}

            @Override
            public void onInterstitialDismissed() {
                if (current() && listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }, localExtras == null ? new HashMap<String, Object>() : new HashMap<>(localExtras),
                MoPubAdServer.serverExtras(adUnitId));
    }

    private void failed(MoPubErrorCode errorCode) {
        if (listener != null) listener.onInterstitialFailed(this, errorCode);
    }

    public boolean isReady() {
        return ready && customEvent != null;
    }

    /** Shows the loaded ad; false when none is ready. */
    public boolean show() {
        if (!isReady()) return false;
        ready = false;
        customEvent.showInterstitial();
        return true;
    }

    private void invalidateCustomEvent() {
        ready = false;
        if (customEvent != null) {
            CustomEventInterstitial event = customEvent;
            customEvent = null;
            event.onInvalidate();
        }
    }

    public void destroy() {
        destroyed = true;
        invalidateCustomEvent();
        listener = null;
    }
}
