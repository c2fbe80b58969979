/*
 * Callbacks a provider uses to report its offer wall shown, failed or dismissed.
 */
package com.cydero.ads.offerwall.interfaces;

public interface OfferWallProviderListener {

    void onOfferWallShown();

    void onOfferWallFailure();

    void onOfferWallDismissed();
}
