package com.mopub.mobileads;

import com.mopub.mobileads.amazon.AmazonLoggingInterstitialCustomEvent;

/**
 * Publicly visible name for the Amazon interstitial chain (logging, loading failure).
 */
public class WBAInterstitialCustomEvent extends AmazonLoggingInterstitialCustomEvent {
}
