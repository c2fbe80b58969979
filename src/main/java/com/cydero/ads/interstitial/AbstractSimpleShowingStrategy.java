/*
 * Shows an interstitial from the first network in the subclass-supplied list whose state is READY.
 * If none is ready, it asks the subclass for a failover manager and, when one is returned, lets it
 * handle the failover.
 */
package com.cydero.ads.interstitial;

import com.android.internal.util.Predicate;
import com.cydero.functional.FP;

import java.util.List;

public abstract class AbstractSimpleShowingStrategy implements AbstractProxyInterstitialAdMediator.ShowingStrategy, InterstitialAdNetwork.ListSource, InterstitialAdFailoverManager.Source {

    private static final String TAG = AbstractSimpleShowingStrategy.class.getCanonicalName();

    private static final Predicate<InterstitialAdNetwork> IS_READY_INTERSTITIAL_AD_NETWORK_PREDICATE = InterstitialAdNetwork.STATE_TO_INTERSTITIAL_AD_NETWORK_PREDICATE_FUNCTION.evaluate(InterstitialAdNetwork.State.READY);


    public void show() {
        List<InterstitialAdNetwork> interstitialAdNetworkList = getInterstitialAdNetworkList();
        // The predicate skips null entries and matches on the network's state field, so only a
        // READY network is returned.
        InterstitialAdNetwork interstitialAdNetwork = FP.find(IS_READY_INTERSTITIAL_AD_NETWORK_PREDICATE, interstitialAdNetworkList);
        if (interstitialAdNetwork != null) {

            // show the first ready ad network
            interstitialAdNetwork.showAd();

        } else {

            // handle failover
            InterstitialAdFailoverManager interstitialAdFailoverManager = getInterstitialAdFailoverManager();
            // A null manager means there is no failover, so show() does nothing when no ad is
            // ready.
            if (interstitialAdFailoverManager != null) {
                interstitialAdFailoverManager.handleFailover();
            }

        }
    }

}
