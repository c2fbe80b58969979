package com.cydero.ads.utils.logging.enums;

/**
 * The type of ad that the log pertains to
 */
public enum AdType {
    /**
     * NONE covers entries that are not about a specific ad format.
     */
    NONE,
    BANNER,
    INTERSTITIAL,
    INCENTIVIZED,
    OFFERWALL
}
