package com.renvifen.core.ads;

/**
 * Constants for MoPub ad configuration.
 */
public class MoPubConfig {

    /*
     * Constants
     */
    private static final String TAG = MoPubConfig.class.getCanonicalName();

    /*
     * Public Static Constants
     */

    /**
     * key of the ad unit identifier in MoPub server extras
     */
    public static final String SERVER_EXTRA_KEY_AD_UNIT_ID = "adUnitID";

}
