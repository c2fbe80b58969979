// Stand-in for the Nexage SDK's NexageAdViewListener.
package com.nexage.android;

public interface NexageAdViewListener {
    void onReceiveAd(NexageAdView adView);
    void onFailedToReceiveAd(NexageAdView adView);
    void onPresentScreen(NexageAdView adView);
    void onDismissScreen(NexageAdView adView);
    void onResize(NexageAdView adView, int height, int width);
    void onResizeClosed(NexageAdView adView);
}
