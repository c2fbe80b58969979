package com.mopub.mobileads;

import com.mopub.mobileads.amazon.AmazonLoggingBannerCustomEvent;

/**
 * Publicly visible name for the Amazon banner chain (logging, loading failure).
 */
public class WBABannerCustomEvent extends AmazonLoggingBannerCustomEvent {
}
