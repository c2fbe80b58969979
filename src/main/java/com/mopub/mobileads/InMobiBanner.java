package com.mopub.mobileads;

import com.mopub.mobileads.inmobi.InMobiLoggingBannerCustomEvent;

/**
 * Publicly visible name for the InMobi banner chain (logging, loading failure).
 */
public class InMobiBanner extends InMobiLoggingBannerCustomEvent {
}
