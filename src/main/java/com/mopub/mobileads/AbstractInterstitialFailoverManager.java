/*
 * Abstract contract for invalidating a failover and showing a failover interstitial ad.
 */
package com.mopub.mobileads;

public abstract class AbstractInterstitialFailoverManager {
    public abstract void invalidateFailover();

    public abstract void showFailoverInterstitialAd();
}
