/*
 * Declares the Millennial banner and interstitial APIDs, each with an annotated default.
 * SimpleMillennialBannerCustomEvent reads the banner APID through AdConfig.
 */
package com.mopub.mobileads.millennial;

import com.renvifen.core.ads.config.Default;

public interface Millennial {

    @Default("YOUR_MILLENNIAL_BANNER_APID")
    String getBannerApid();

    @Default("YOUR_MILLENNIAL_INTERSTITIAL_APID")
    String getInterstitialApid();
}
