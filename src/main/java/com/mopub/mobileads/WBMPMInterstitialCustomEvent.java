package com.mopub.mobileads;

import com.mopub.mobileads.mopubmedrect.MoPubMedRectPrecacheInterstitialCustomEvent;

/**
 * Publicly visible name for the MoPub med rect interstitial chain (precache, logging, loading failure).
 */
public class WBMPMInterstitialCustomEvent extends MoPubMedRectPrecacheInterstitialCustomEvent {
}
