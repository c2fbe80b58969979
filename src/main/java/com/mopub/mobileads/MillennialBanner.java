package com.mopub.mobileads;

import com.mopub.mobileads.millennial.MillennialLoggingBannerCustomEvent;

/**
 * Puts the logging Millennial banner event under this package's naming.
 */
public class MillennialBanner extends MillennialLoggingBannerCustomEvent {
}
