// Stand-in for Rubicon's RFM SDK RFMAdViewListener.
package com.syrodex.sdk;

/**
 * Ad view callbacks; the event enum here declares no constants.
 */
public interface RFMAdViewListener {
    enum RFMAdViewEvent {
    }

    void onAdRequested(RFMAdView adView, String requestUrl, boolean success);
    void onAdReceived(RFMAdView adView);
    void onAdFailed(RFMAdView adView);
    void onAdStateChangeEvent(RFMAdView adView, RFMAdViewEvent event);
    void onAdResized(RFMAdView adView, int width, int height);
    void didDisplayAd(RFMAdView adView);
    void didFailedToDisplayAd(RFMAdView adView, String errorMessage);
}
