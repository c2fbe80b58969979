/*
 * Supplies the fallback app key for Amazon banner and interstitial loads.
 */
package com.mopub.mobileads.amazon;

public interface Amazon {
    String getAppKey();
}
