/*
 * Interstitial mediator whose show asks the subclass to display an ad. When internalShow returns
 * false, it hands off to the failover manager the subclass supplies. With a null manager, a failed
 * show ends there.
 */
package com.cydero.ads.interstitial;

public abstract class AbstractFailoverInterstitialAdMediator implements InterstitialAdMediator {

    private static final String TAG = AbstractFailoverInterstitialAdMediator.class.getCanonicalName();

    public abstract InterstitialAdFailoverManager getInterstitialAdFailoverManager();

    protected abstract boolean internalShow();

    @Override
    public void show() {

        boolean success = this.internalShow();
        if (!success) {

            InterstitialAdFailoverManager interstitialAdFailoverManager = this.getInterstitialAdFailoverManager();
            if (interstitialAdFailoverManager != null) {

                interstitialAdFailoverManager.handleFailover();

            }

        }

    }

}
