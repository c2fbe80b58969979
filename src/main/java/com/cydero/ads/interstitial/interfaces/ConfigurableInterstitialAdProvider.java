/*
 * Adds to the provider contract a load call that takes a typed configuration argument.
 */
package com.cydero.ads.interstitial.interfaces;

import android.app.Activity;

public interface ConfigurableInterstitialAdProvider<ConfigType> extends InterstitialAdProvider {
    void loadInterstitialAd(Activity activity, ConfigType params, InterstitialProviderLoadListener listener);
}
