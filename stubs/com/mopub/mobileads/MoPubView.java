// Stand-in for the MoPub SDK's MoPubView: a banner view that asks MoPub's ad server (MoPubAdServer)
// for its ad unit with its keywords, loads the custom event named there by class name, shows the
// view it loads, and reports through both listener styles (the older OnAd... listeners and the
// newer BannerAdListener). As in MoPub, a custom event is invalidated when the next load starts or
// the view is destroyed.
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class MoPubView extends FrameLayout {

    public interface OnAdWillLoadListener { void OnAdWillLoad(MoPubView m, String url); }
    public interface OnAdLoadedListener { void OnAdLoaded(MoPubView m); }
    public interface OnAdFailedListener { void OnAdFailed(MoPubView m); }
    public interface OnAdClickedListener { void OnAdClicked(MoPubView m); }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);
        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
        void onBannerClicked(MoPubView banner);
        void onBannerExpanded(MoPubView banner);
        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private String keywords;
    private Location location;
    private boolean testing;
    private OnAdWillLoadListener onAdWillLoadListener;
    private OnAdLoadedListener onAdLoadedListener;
    private OnAdFailedListener onAdFailedListener;
    private OnAdClickedListener onAdClickedListener;
    private BannerAdListener bannerAdListener;
    private CustomEventBanner customEvent;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
    public void setLocation(Location location) { this.location = location; }
    public void setTesting(boolean testing) { this.testing = testing; }

    public void setOnAdWillLoadListener(OnAdWillLoadListener l) { onAdWillLoadListener = l; }
    public void setOnAdLoadedListener(OnAdLoadedListener l) { onAdLoadedListener = l; }
    public void setOnAdFailedListener(OnAdFailedListener l) { onAdFailedListener = l; }
    public void setOnAdClickedListener(OnAdClickedListener l) { onAdClickedListener = l; }
    public void setBannerAdListener(BannerAdListener l) { bannerAdListener = l; }

    /** Asks the ad server for the ad unit; its answer arrives on the main thread, as a network reply would. */
    public void loadAd() {
        if (destroyed) return;
        if (onAdWillLoadListener != null) onAdWillLoadListener.OnAdWillLoad(this, adUnitId);
        // Unlike MoPub, whose banner view also reloads itself on a refresh timer, a request is
        // made here only when loadAd is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) loadCustomEvent();
            }
        });
    }

    private void loadCustomEvent() {
        invalidateCustomEvent();
        // Only the ad unit id and keywords reach the ad server here, while MoPub also sends the
        // view's location with its ad request; this code puts the location only into the custom
        // event's local extras.
        String className = MoPubAdServer.request(adUnitId, keywords);
        if (className == null) {
            adFailed(MoPubErrorCode.NO_FILL);
            return;
        }
        final CustomEventBanner event = MoPubAdServer.createCustomEvent(className, CustomEventBanner.class);
        if (event == null) {
            adFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        customEvent = event;
        Map<String, Object> localExtras = new HashMap<>();
        if (location != null) localExtras.put("location", location);
        event.loadBanner(getContext(), new CustomEventBanner.CustomEventBannerListener() {
            private boolean current() { return event == customEvent && !destroyed; }

            @Override
            public void onBannerLoaded(View bannerView) {
                if (!current()) return;
                removeAllViews();
                if (bannerView.getParent() == null) addView(bannerView);
                if (onAdLoadedListener != null) onAdLoadedListener.OnAdLoaded(MoPubView.this);
                if (bannerAdListener != null) bannerAdListener.onBannerLoaded(MoPubView.this);
            }

            @Override
            public void onBannerFailed(MoPubErrorCode errorCode) {
                if (!current()) return;
                adFailed(errorCode == null ? MoPubErrorCode.UNSPECIFIED : errorCode);
            }

            @Override
            public void onBannerExpanded() {
                if (current() && bannerAdListener != null) bannerAdListener.onBannerExpanded(MoPubView.this);
            }

            @Override
            public void onBannerCollapsed() {
                if (current() && bannerAdListener != null) bannerAdListener.onBannerCollapsed(MoPubView.this);
            }

            @Override
            public void onBannerClicked() {
                if (!current()) return;
                if (onAdClickedListener != null) onAdClickedListener.OnAdClicked(MoPubView.this);
                if (bannerAdListener != null) bannerAdListener.onBannerClicked(MoPubView.this);
            }

            @Override
            public void onLeaveApplication() {}
        }, localExtras, MoPubAdServer.serverExtras(adUnitId));
    }

    private void adFailed(MoPubErrorCode errorCode) {
        if (onAdFailedListener != null) onAdFailedListener.OnAdFailed(this);
        if (bannerAdListener != null) bannerAdListener.onBannerFailed(this, errorCode);
    }

    private void invalidateCustomEvent() {
        if (customEvent != null) {
            CustomEventBanner event = customEvent;
            customEvent = null;
            event.onInvalidate();
        }
    }

    public void destroy() {
        destroyed = true;
        invalidateCustomEvent();
        removeAllViews();
    }
}
