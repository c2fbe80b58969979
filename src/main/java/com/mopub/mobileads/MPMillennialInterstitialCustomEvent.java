package com.mopub.mobileads;

import com.mopub.mobileads.millennial.MillennialLoggingInterstitialCustomEvent;

/**
 * Exists only as a distinct class, so that it can be registered under the "Millennial"
 * interstitial alias.
 */
public class MPMillennialInterstitialCustomEvent extends MillennialLoggingInterstitialCustomEvent {
    // By design, this does nothing.
}
