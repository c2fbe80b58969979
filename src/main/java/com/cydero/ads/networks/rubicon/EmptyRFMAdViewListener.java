/*
 * No-op implementation of every RFMAdViewListener callback. RubiconProvider and
 * RubiconMedrectProvider subclass it anonymously and override only onAdReceived and onAdFailed, so
 * resize, state-change and display callbacks do nothing.
 */
package com.cydero.ads.networks.rubicon;

import com.syrodex.sdk.RFMAdView;
import com.syrodex.sdk.RFMAdViewListener;

public class EmptyRFMAdViewListener implements RFMAdViewListener {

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
	public void onAdStateChangeEvent(RFMAdView adView, RFMAdViewEvent event) {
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
