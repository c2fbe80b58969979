package com.renvifen.core.ads.config;

import java.util.List;

/**
 * Contract for classes that can influence when and where interstitials load.
 */
public interface InterstitialPrecacher {

    /**
     * @return The class names of the ad networks to try precaching an
     * interstitial for initially.
     */
    List<String> getInitialPrecacheNetworkClassNames();

    /**
     * @return The class names of the ad networks to try precaching an
     * interstitial for presentation after the current interstitial ad has been
     * presented.
     */
    List<String> getNextAdPrecacheNetworkClassNames();
}
