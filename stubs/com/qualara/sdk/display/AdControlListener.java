// Stand-in for the Rhythm ad SDK's AdControlListener: an ad's requests to its host.
package com.qualara.sdk.display;

public interface AdControlListener {
    void onAdPinned(RhythmDisplayAdView adView);
    void onAdUnpinned(RhythmDisplayAdView adView);
    void onAdDidRequestDismissal(RhythmDisplayAdView adView);
}
