package com.mopub.mobileads;

/**
 * Exists only as a distinct class, so that "Millennial" banners can be registered under their own
 * alias.
 */
public class MPMillennialBannerCustomEvent extends MillennialBanner {
    // By design, this does nothing.
}
