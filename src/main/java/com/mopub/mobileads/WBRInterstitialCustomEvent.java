package com.mopub.mobileads;

import com.mopub.mobileads.rhythm.RhythmPrecacheInterstitialCustomEvent;

/**
 * Publicly visible name for the Rhythm interstitial chain (precache, logging, loading failure).
 */
public class WBRInterstitialCustomEvent extends RhythmPrecacheInterstitialCustomEvent {
}
