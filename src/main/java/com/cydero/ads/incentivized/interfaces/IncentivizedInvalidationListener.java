package com.cydero.ads.incentivized.interfaces;

/**
 * Told when a provider's loaded incentivized ad can no longer be shown.
 */
public interface IncentivizedInvalidationListener {
    /**
     * The provider is passed so that one listener can tell which of several providers lost its ad.
     */
    void onIncentivizedInvalidated(IncentivizedAdProvider provider);
}
