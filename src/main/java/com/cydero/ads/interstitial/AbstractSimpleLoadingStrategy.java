package com.cydero.ads.interstitial;

import com.android.internal.util.Predicate;
import com.cydero.functional.FP;

import java.util.Iterator;
import java.util.List;

/**
 * Loads ad networks one at a time in list order, moving to the next one only after the current one
 * fails.
 */
public abstract class AbstractSimpleLoadingStrategy implements AbstractProxyInterstitialAdMediator.LoadingStrategy, InterstitialAdNetwork.ListSource {

    private static final String TAG = AbstractSimpleLoadingStrategy.class.getCanonicalName();

    private static final Predicate<InterstitialAdNetwork> IS_IDLE_INTERSTITIAL_AD_NETWORK_PREDICATE = InterstitialAdNetwork.STATE_TO_INTERSTITIAL_AD_NETWORK_PREDICATE_FUNCTION.evaluate(InterstitialAdNetwork.State.IDLE);

    public void load() {
        // The list is fetched on every call, so the subclass decides its order and contents.
        List<InterstitialAdNetwork> interstitialAdNetworkList = getInterstitialAdNetworkList();

        // Only load if there's at least one Idle InterstitialAdNetwork
        InterstitialAdNetwork interstitialAdNetwork = FP.find(IS_IDLE_INTERSTITIAL_AD_NETWORK_PREDICATE, interstitialAdNetworkList);
        // When no network is idle, nothing loads, because every network is already loading,
        // failed, ready or showing.
        if (interstitialAdNetwork != null) {

            // set up a delegate to handle load success/failure
            InterstitialAdNetwork.LoadingDelegate loadingDelegate = createLoadingDelegateForInterstitialAdNetwork(interstitialAdNetwork);

            // load the first idle ad network
            interstitialAdNetwork.loadAd(loadingDelegate);
        }

    }

    public void onLoadingSuccess(InterstitialAdNetwork interstitialAdNetwork) {

        // Empty

    }

    /**
     * Moves to the next network in the list, wrapping around. With 3 networks, a failure at index
     * 2 tries index 0.
     */
    public void onLoadingFailure(InterstitialAdNetwork interstitialAdNetwork) {

        // Load the next interstitialAdNetwork in the list if it is idle
        List<InterstitialAdNetwork> interstitialAdNetworkList = getInterstitialAdNetworkList();
        int index = -1;
        int i = 0;
        // The loop stops at the first match, so a network listed twice is treated by its first
        // position.
        for (Iterator<InterstitialAdNetwork> iterator = interstitialAdNetworkList.iterator(); index == -1 && iterator.hasNext(); ++i) {
            InterstitialAdNetwork object = iterator.next();
            if (interstitialAdNetwork.equals(object)) {
                index = i;
            }
        }

        // A network not in the list, for example after the list changed, ends the chain with no
        // further load.
        if (index != -1) {
            // With a single network, the next one is the failed network itself. It is in FAILED
            // state, not IDLE, so no retry happens.
            index = (index + 1) % interstitialAdNetworkList.size();
            interstitialAdNetwork = interstitialAdNetworkList.get(index);

            // Only an IDLE network is started, so networks that are loading, ready or failed are
            // never restarted from here.
            if (interstitialAdNetwork.getState() == InterstitialAdNetwork.State.IDLE) {

                // set up a delegate to handle load success/failure
                InterstitialAdNetwork.LoadingDelegate loadingDelegate = createLoadingDelegateForInterstitialAdNetwork(interstitialAdNetwork);

                // load the next idle interstitialAdNetwork
                interstitialAdNetwork.loadAd(loadingDelegate);
            }
        }

    }

    /**
     * Creates a LoadingDelegate for a particular InterstitialAdNetwork
     *
     * @param interstitialAdNetwork The InterstitialAdNetwork the delegate reports for
     * @return a LoadingDelegate for the InterstitialAdNetwork
     */
    private InterstitialAdNetwork.LoadingDelegate createLoadingDelegateForInterstitialAdNetwork(final InterstitialAdNetwork interstitialAdNetwork) {
        // Each delegate captures the network it was made for, so the callbacks report which
        // network finished.
        return new InterstitialAdNetwork.LoadingDelegate() {

            @Override
            public void onLoadingSuccess() {

                AbstractSimpleLoadingStrategy.this.onLoadingSuccess(interstitialAdNetwork);

            }

            @Override
            public void onLoadingFailure() {

                AbstractSimpleLoadingStrategy.this.onLoadingFailure(interstitialAdNetwork);

            }

        };
    }

}
