/*
 * Declares separate InMobi identifier strings for interstitial and banner placements.
 */
package com.mopub.mobileads.inmobi;

public interface InMobi {
    String getInterstitialId();

    String getBannerId();
}
