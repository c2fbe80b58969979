package com.mopub.mobileads;

import com.mopub.mobileads.inmobi.InMobiLoggingInterstitialCustomEvent;

/**
 * Publicly visible name for the InMobi interstitial chain (logging, loading failure, single activity).
 */
public class InMobiInterstitial extends InMobiLoggingInterstitialCustomEvent {
}
