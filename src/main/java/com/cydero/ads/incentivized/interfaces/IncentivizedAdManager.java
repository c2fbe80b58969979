/*
 * Declares the entry point for loading, showing and checking incentivized ads; it also receives
 * activity lifecycle callbacks, and either listener argument may be null.
 */
package com.cydero.ads.incentivized.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;

import org.jetbrains.annotations.Nullable;

public interface IncentivizedAdManager extends Application.ActivityLifecycleCallbacks {

    void loadIncentivizedAd(final Activity currentActivity, @Nullable IncentivizedLoadListener incentivizedLoadListener);

    void showIncentivizedAd(final Activity currentActivity, @Nullable IncentivizedShowListener incentivizedShowListener);

    boolean isIncentivizedAvailable();

}
