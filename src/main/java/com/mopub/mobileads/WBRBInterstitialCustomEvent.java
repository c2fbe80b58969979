package com.mopub.mobileads;

import com.mopub.mobileads.rb.RBLoggingInterstitialCustomEvent;

/**
 * Publicly visible name for the Rubicon interstitial chain (logging).
 */
public class WBRBInterstitialCustomEvent extends RBLoggingInterstitialCustomEvent {
}
