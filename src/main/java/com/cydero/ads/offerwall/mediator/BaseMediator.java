/*
 * Tries offer wall providers one at a time in list order and forwards every activity lifecycle
 * callback to each of them. displayOfferWall starts one iterator over the list, and a provider's
 * failure callback advances that same iterator to the next provider, so the caller hears of
 * failure only when no provider is left to try.
 */
package com.cydero.ads.offerwall.mediator;

import android.app.Activity;
import android.os.Bundle;

import com.cydero.ads.offerwall.interfaces.OfferWallMediator;
import com.cydero.ads.offerwall.interfaces.OfferWallProvider;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMediator implements OfferWallMediator {

    /**
     * Filled by subclasses; its order sets both the fallback order for display and the dispatch
     * order for lifecycle callbacks.
     */
    protected final List<OfferWallProvider> providers = new ArrayList<>();

    @Override
    public void displayOfferWall(final Activity activity, final OfferWallProviderListener listener) {
        // A fresh iterator per call, so each request starts again from the first provider.
        displayOfferWallForProvider(providers.iterator(), activity, listener);
    }

    /**
     * Iterates through all the offerWall providers and attempts to show one.
     *
     * @param iter              the iterator of the providers.
     * @param activity          the activity that will show the offer wall.
     * @param offerWallListener the listener to be notified when the offer wall is displayed.
     */
    private void displayOfferWallForProvider(final Iterator<OfferWallProvider> iter, final Activity activity, final OfferWallProviderListener offerWallListener) {
        // Example with providers A and B: A fails, its wrapper calls back here with the same
        // iterator and B is tried; if B fails too, the iterator is empty and the else branch runs.
        // An empty list reaches that branch on the first call.
        if (iter.hasNext()) {
            OfferWallProvider offerWallProvider = iter.next();
            // Shown and dismissed pass straight to the caller; a failure turns into the next
            // attempt instead of reaching the caller.
            offerWallProvider.displayOfferWall(activity, new OfferWallProviderListener() {
                @Override
                public void onOfferWallShown() {
                    offerWallListener.onOfferWallShown();
                }

                @Override
                public void onOfferWallFailure() {
                    displayOfferWallForProvider(iter, activity, offerWallListener);
                }

                @Override
                public void onOfferWallDismissed() {
                    offerWallListener.onOfferWallDismissed();
                }
            });
        } else if (offerWallListener != null) {
            // Reached only after every provider has been tried, and only for a non-null listener.
            offerWallListener.onOfferWallFailure();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Forwarded to every provider in list order; a provider added to the list later misses the
        // callbacks that came before.
        for (OfferWallProvider provider : providers) {
            provider.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (OfferWallProvider provider : providers) {
            provider.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (OfferWallProvider provider : providers) {
            provider.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (OfferWallProvider provider : providers) {
            provider.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (OfferWallProvider provider : providers) {
            provider.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (OfferWallProvider offerWallProvider : providers) {
            offerWallProvider.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (OfferWallProvider offerWallProvider : providers) {
            offerWallProvider.onActivityDestroyed(activity);
        }
    }
}
