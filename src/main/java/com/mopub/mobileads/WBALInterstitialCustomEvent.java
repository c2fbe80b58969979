package com.mopub.mobileads;

import com.mopub.mobileads.applovin.AppLovinLoggingInterstitialCustomEvent;

/**
 * Publicly visible name for the AppLovin interstitial chain (logging, loading failure).
 */
public class WBALInterstitialCustomEvent extends AppLovinLoggingInterstitialCustomEvent {
}
