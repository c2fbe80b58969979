package com.mopub.mobileads;

import com.mopub.mobileads.adcolony.AdColonyPrecacheInterstitialCustomEvent;

/**
 * Publicly visible name for the AdColony interstitial chain (precache, logging, loading failure).
 */
public class WBACInterstitialCustomEvent extends AdColonyPrecacheInterstitialCustomEvent {
}
