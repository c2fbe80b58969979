/*
 * Callbacks telling a caller an offer wall was shown, dismissed or failed.
 */
package com.cydero.ads.offerwall.interfaces;

public interface OfferWallListener {

    void onOfferWallShown();

    void onOfferWallDismissed();

    void onFailure();

}
