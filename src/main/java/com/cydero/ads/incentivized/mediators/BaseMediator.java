/*
 * Combines the providers that subclasses put in the list into one source. Loading tries them one
 * at a time in list order and stops at the first that reports ready. That provider goes into a
 * ready queue, and show takes providers from the front of that queue. Invalidation and every
 * lifecycle callback are passed to each provider in list order.
 */
package com.cydero.ads.incentivized.mediators;

import android.app.Activity;
import android.os.Bundle;

import com.cydero.ads.incentivized.interfaces.IncentivizedAdMediator;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.incentivized.interfaces.IncentivizedInvalidationListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base Mediator for Incentivized Ad lifecycle events Will forward incentivized ad calls to all
 * registered providers, and wait for response. When all providers have been queried and no
 * successful response is received, report back that the ad could not be displayed for whatever reason. The success of incentivized ad loading depends on the success of ONLY one ad provider.
 */
public abstract class BaseMediator implements IncentivizedAdMediator {

    /**
     * Listeners told after invalidation, with no duplicates.
     */
    private final List<IncentivizedInvalidationListener> incentivizedInvalidationListeners = new ArrayList<>();
    /**
     * Providers whose load reported ready and that have not been shown since; each appears at most
     * once, in the order they became ready.
     */
    protected final List<IncentivizedAdProvider> readyProviders = new ArrayList<>();
    /**
     * Filled by subclasses; load, readiness, invalidation and lifecycle calls walk it front to
     * back.
     */
    protected final List<IncentivizedAdProvider> providers = new ArrayList<>();

    @Override
    public void loadIncentivized(final Activity activity, final IncentivizedProviderLoadListener incentivizedProviderLoadListener) {
        // A new iterator for each call acts as the cursor, and each failure callback moves it on,
        // so only one provider loads at a time.
        Iterator<IncentivizedAdProvider> iterator = providers.iterator();
        loadAdForProvider(iterator, activity, incentivizedProviderLoadListener);
    }

    @Override
    public void showIncentivized(Activity activity, IncentivizedProviderShowListener incentivizedProviderShowListener) {
        if (!readyProviders.isEmpty()) {
            // Removing the entry means a single successful load backs only one show; the next show
            // needs another ready load.
            IncentivizedAdProvider provider = readyProviders.remove(0);
            provider.showIncentivized(activity, incentivizedProviderShowListener);
        } else {
            // Reached when no load has reported ready since the last show, or no load has run at
            // all.
            incentivizedProviderShowListener.onFailure(AdFailureReason.NO_AD_AVAILABLE);
        }
    }

    /**
     * Wait for the current IncentivizedAdProvider to pass or fail before attempting to call loadIncentivized on the next.
     */
    private void loadAdForProvider(final Iterator<IncentivizedAdProvider> iterator,
                                       final Activity activity,
                                       final IncentivizedProviderLoadListener listener) {
        // Example with providers [A, B]: A fails, so B is tried. If B is ready, readyProviders
        // becomes [B] and the caller gets one ready callback. If B fails too, the iterator is
        // exhausted and the caller gets one NO_AD_AVAILABLE. An empty list fails at once.
        if (iterator.hasNext()) {
            final IncentivizedAdProvider provider = iterator.next();
            provider.loadIncentivized(activity, new IncentivizedProviderLoadListener() {
                @Override
                public void onIncentivizedReady() {
                    // A provider that reports ready twice is queued only once.
                    if (!readyProviders.contains(provider)) {
                        readyProviders.add(provider);
                    }
                    // The iterator is not advanced, so later providers are not loaded.
                    listener.onIncentivizedReady();
                }

                @Override
                public void onFailure(AdFailureReason reason) {
                    // The provider's own reason is dropped; the caller only ever sees
                    // NO_AD_AVAILABLE.
                    loadAdForProvider(iterator, activity, listener);
                }
            });
        } else {
            listener.onFailure(AdFailureReason.NO_AD_AVAILABLE);
        }
    }


    @Override
    public boolean isIncentivizedReady() {
        // Asks the providers themselves rather than readyProviders; returns false for an empty
        // list.
        for (IncentivizedAdProvider provider : providers) {
            if (provider.isIncentivizedReady()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener listener) {
        if (!incentivizedInvalidationListeners.contains(listener)) {
            incentivizedInvalidationListeners.add(listener);
        }
    }

    @Override
    public void invalidateIncentivized() {

        // Every provider is invalidated before any listener is called.
        for (IncentivizedAdProvider provider : providers) {
            provider.invalidateIncentivized();
        }
        for (IncentivizedInvalidationListener incentivizedInvalidationListener : incentivizedInvalidationListeners) {
            incentivizedInvalidationListener.onIncentivizedInvalidated(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // A subclass override that skips super leaves the providers without this callback.
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (IncentivizedAdProvider provider : providers) {
            provider.onActivityDestroyed(activity);
        }
    }
}
