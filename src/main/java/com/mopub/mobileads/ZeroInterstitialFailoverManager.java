/*
 * Interstitial failover manager with no fallback ad: showing and invalidating failover both return
 * without doing anything.
 */
package com.mopub.mobileads;

public class ZeroInterstitialFailoverManager extends AbstractInterstitialFailoverManager {

    // Private constants.
    private static final String TAG = ZeroInterstitialFailoverManager.class.getCanonicalName();

    @Override
    public void showFailoverInterstitialAd() {
            // Do nothing.
    }

    @Override
    public void invalidateFailover() {
            // Do nothing.
    }
}
