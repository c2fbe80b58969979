/*
 * Contract for an ad source: load and show with callbacks, query readiness, invalidate, register
 * invalidation listeners, and receive activity lifecycle callbacks.
 */
package com.cydero.ads.incentivized.interfaces;

import android.app.Activity;
import android.app.Application;

public interface IncentivizedAdProvider extends Application.ActivityLifecycleCallbacks {
    void loadIncentivized(Activity activity, IncentivizedProviderLoadListener incentivizedProviderLoadListener);

    boolean isIncentivizedReady();

    void invalidateIncentivized();

    void showIncentivized(Activity activity, IncentivizedProviderShowListener incentivizedProviderShowListener);

    void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener incentivizedInvalidationListener);

}
