package com.mopub.mobileads;

import com.mopub.mobileads.rb.RBLoggingBannerCustomEvent;

/**
 * Publicly visible name for the Rubicon banner chain (logging).
 */
public class WBRBBannerCustomEvent extends RBLoggingBannerCustomEvent {
}
