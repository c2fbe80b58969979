package com.mopub.mobileads;

import com.mopub.mobileads.af.AFPrecacheCustomEvent;

/**
 * Publicly visible name for the Applifier interstitial chain (precache, logging, loading failure).
 */
public class WBAFInterstitialCustomEvent extends AFPrecacheCustomEvent {
}
