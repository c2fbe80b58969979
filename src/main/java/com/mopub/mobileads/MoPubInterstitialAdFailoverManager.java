/*
 * Holds one process-wide failover manager that callers install with setSharedInstance;
 * handleFailover forwards to its showFailoverInterstitialAd and does nothing while none is
 * installed, and passing null uninstalls it.
 */
package com.mopub.mobileads;

public abstract class MoPubInterstitialAdFailoverManager extends AbstractInterstitialFailoverManager {

    private static MoPubInterstitialAdFailoverManager sharedInstance;

    public static MoPubInterstitialAdFailoverManager getSharedInstance() {
        return sharedInstance;
    }

    public static void setSharedInstance(MoPubInterstitialAdFailoverManager sharedInstance) {
        MoPubInterstitialAdFailoverManager.sharedInstance = sharedInstance;
    }

    public static void handleFailover() {
        if (sharedInstance != null) {
            sharedInstance.showFailoverInterstitialAd();
        }
    }
}
