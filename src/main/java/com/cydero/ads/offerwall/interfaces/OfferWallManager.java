package com.cydero.ads.offerwall.interfaces;

import android.app.Activity;
import android.app.Application;

import org.jetbrains.annotations.Nullable;

/**
 * <h2>OfferWallManager</h2>
 * <p>
 * An interface for managers of Offer Walls, such as Fyber.
 * </p>
 */
public interface OfferWallManager extends Application.ActivityLifecycleCallbacks {

    /**
     * Shows an offer wall from an activity.
     *
     * @param activity The activity that will show the offer wall.
     * @param listener Offer wall state notification callbacks.
     */
    void showOfferWall(Activity activity, @Nullable OfferWallListener listener);
}
