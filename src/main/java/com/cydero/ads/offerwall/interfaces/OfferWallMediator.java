package com.cydero.ads.offerwall.interfaces;

/**
 * Chooses among offer wall providers; it is itself a provider, so mediators can be nested.
 */
public interface OfferWallMediator extends OfferWallProvider {
}
