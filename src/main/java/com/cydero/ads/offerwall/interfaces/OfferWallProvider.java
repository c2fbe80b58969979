package com.cydero.ads.offerwall.interfaces;

import android.app.Activity;
import android.app.Application;

/**
 * <h2>OfferWallProvider</h2>
 * <p>
 * Small interface layer that supplies the function that must exist in order to display an offer wall to the user.
 * The interface is agnostic to the network being used to provide the offer wall, and is only concerned with displaying
 * its offer wall and notifying listeners if a failure occurs.
 * </p>
 */
public interface OfferWallProvider extends Application.ActivityLifecycleCallbacks {

    /**
     * @param activity The current running activity.
     * @param listener a listener to be notified when the Offer Wall is displayed
     */
    void displayOfferWall(Activity activity, OfferWallProviderListener listener);
}
