/*
 * No-op implementation of RFMInterstitialAdViewListener. It covers the general ad view callbacks
 * found in EmptyRFMAdViewListener, plus the two interstitial dismissal callbacks,
 * onInterstitialAdWillDismiss and onInterstitialAdDismissed. A subclass overrides only what it
 * needs and inherits empty bodies for the rest.
 */
package com.cydero.ads.networks.rubicon;

import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMAdViewListener;
import com.syrodex.sdk.RFMInterstitialAdViewListener;

public class EmptyRFMInterstitialAdViewListener implements RFMInterstitialAdViewListener {

	@Override
	public void onInterstitialAdWillDismiss(RFMAdView adView) {
	}

	@Override
	public void onInterstitialAdDismissed(RFMAdView adView) {
	}

	@Override
	public void onAdRequested(RFMAdView adView, String requestUrl, boolean success) {
	}

	@Override
	public void onAdReceived(RFMAdView adView) {
	}

	@Override
	public void onAdFailed(RFMAdView adView) {
	}

	@Override
	public void onAdStateChangeEvent(RFMAdView adView, RFMAdViewListener.RFMAdViewEvent event) {
	}

	@Override
	public void onAdResized(RFMAdView adView, int width, int height) {
	}

	@Override
	public void didDisplayAd(RFMAdView adView) {
	}

	@Override
	public void didFailedToDisplayAd(RFMAdView adView, String errorMessage) {
	}
}
