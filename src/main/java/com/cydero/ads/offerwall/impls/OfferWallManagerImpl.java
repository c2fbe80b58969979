/*
 * Shows an offer wall through a StandardMediator and relays the mediator's shown, failure and
 * dismissed events to an optional caller listener. init must run first, because it creates the
 * mediator that every other method uses; before init, each call meets a null mediator. All seven
 * activity lifecycle callbacks are forwarded to the mediator unchanged.
 */
package com.cydero.ads.offerwall.impls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.offerwall.interfaces.OfferWallListener;
import com.cydero.ads.offerwall.interfaces.OfferWallManager;
import com.cydero.ads.offerwall.interfaces.OfferWallMediator;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderListener;
import com.cydero.ads.offerwall.mediator.StandardMediator;

import org.jetbrains.annotations.Nullable;

public class OfferWallManagerImpl implements OfferWallManager {
    /**
     * Set only by init; it is package-private and stays null until then.
     */
    OfferWallMediator mediator;

    /**
     * Returns this, so a new instance can be initialised and used in one expression. Calling init
     * again replaces the mediator with a fresh one.
     */
    public OfferWallManager init(Application application, AdManagerConfig config) {
        mediator = new StandardMediator();

        return this;
    }

    @Override
    public void showOfferWall(Activity activity, @Nullable final OfferWallListener listener) {
        // The mediator always gets a non-null listener. Each callback checks the caller's listener
        // for null, so passing null simply discards the events.
        mediator.displayOfferWall(activity, new OfferWallProviderListener() {
            @Override
            public void onOfferWallShown() {
                if (listener != null) {
                    listener.onOfferWallShown();
                }
            }

            @Override
            public void onOfferWallFailure() {
                // onOfferWallFailure maps to the caller's onFailure, which carries no reason.
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onOfferWallDismissed() {
                if (listener != null) {
                    listener.onOfferWallDismissed();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mediator.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mediator.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mediator.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mediator.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mediator.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mediator.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
    }
}
