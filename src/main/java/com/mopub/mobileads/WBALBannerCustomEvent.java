package com.mopub.mobileads;

import com.mopub.mobileads.applovin.AppLovinLoggingBannerCustomEvent;

/**
 * Publicly visible name for the AppLovin banner chain (logging, loading failure).
 */
public class WBALBannerCustomEvent extends AppLovinLoggingBannerCustomEvent {
}
