/*
 * Reports display events from a provider: shown, dismissed, remove-ads request, or failure with a
 * reason.
 */
package com.cydero.ads.interstitial.interfaces;

import android.content.Context;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface InterstitialProviderShowListener {
	void onInterstitialShown();
	void onInterstitialDismissed();
	void onRemoveAds(Context context);
	void onFailure(AdFailureReason adFailureReason);
}
