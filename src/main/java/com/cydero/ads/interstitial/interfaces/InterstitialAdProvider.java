/*
 * Defines what each ad source must supply: loading and showing an interstitial, discarding a
 * loaded one, accepting an invalidation listener, and handling activity lifecycle callbacks.
 */
package com.cydero.ads.interstitial.interfaces;

import android.app.Activity;
import android.app.Application;

public interface InterstitialAdProvider extends Application.ActivityLifecycleCallbacks {
	void loadInterstitialAd(Activity activity, InterstitialProviderLoadListener loadInterstitialAdCallback);

	void showInterstitialAd(Activity activity, InterstitialProviderShowListener displayInterstitialCallback);

	void invalidateInterstitial();

	void registerInterstitialInvalidationListener(InterstitialInvalidationListener interstitialInvalidationListener);
}
