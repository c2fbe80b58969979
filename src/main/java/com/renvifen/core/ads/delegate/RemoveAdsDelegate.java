/*
 * Single-method callback, obtained per activity from AdDelegate, that removes ads.
 */
package com.renvifen.core.ads.delegate;

public interface RemoveAdsDelegate {

    void removeAds();
}
