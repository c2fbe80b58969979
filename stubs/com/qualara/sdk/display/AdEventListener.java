// Stand-in for the Rhythm ad SDK's AdEventListener: the callbacks of a display ad view's requests.
package com.qualara.sdk.display;

import com.qualara.sdk.NoAdReason;

public interface AdEventListener<T extends RhythmDisplayAdView> {
    void onWillRequestAd(T adView);
    void onAdReceived(T adView);
    void onAdReady(T adView, AdStatus status);
    void onNoAdReceived(T adView, NoAdReason reason);
    void onAdClick(T adView, String url);
    void adWillExpand(T adView);
    void adDidExpand(T adView);
    void adWillCollapse(T adView);
    void adDidCollapse(T adView);
    void willPresentLandingPageView(T adView);
    void didPresentLandingPageView(T adView);
    void willDismissLandingPageView(T adView);
    void didDismissLandingPageView(T adView);
}
