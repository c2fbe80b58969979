package com.cydero.ads.incentivized.interfaces;

/**
 * Chooses among incentivized providers; it is itself a provider, so mediators can be nested.
 */
public interface IncentivizedAdMediator extends IncentivizedAdProvider {
}
