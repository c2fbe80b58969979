/*
 * Declares the app-facing entry point for loading and showing interstitials; it also receives
 * activity lifecycle callbacks, and either listener may be null.
 */
package com.cydero.ads.interstitial.interfaces;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;

import org.jetbrains.annotations.Nullable;

public interface InterstitialAdManager extends Application.ActivityLifecycleCallbacks {
	void loadInterstitialAd(Activity activity, @Nullable InterstitialLoadListener loadInterstitialAdCallback);

	void showInterstitialAd(Activity activity, @Nullable InterstitialShowListener displayInterstitialCallback);
}
