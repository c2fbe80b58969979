package com.cydero.ads.banner.interfaces;

/**
 * A placed banner; destroy releases its ad.
 */
public interface AdBanner {
    /**
     * The app calls this on the banner handed to onBannerPlaced to take it down.
     */
    void destroy();
}
