/*
 * No-op implementation of every callback in the Rhythm SDK's AdEventListener, each with an empty
 * body. RhythmProvider subclasses it anonymously and overrides only onAdReady and onNoAdReceived.
 * Every other ad event is silently ignored, including click, expand, collapse and landing-page
 * changes. Adding behaviour to any method here would change both the interstitial and the banner
 * listeners built from it.
 */
package com.cydero.ads.networks.rhythm;

import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.AdStatus;
import com.qualara.sdk.display.RhythmDisplayAdView;

public class EmptyAdEventListener implements AdEventListener {

	@Override
	public void onAdReceived(RhythmDisplayAdView adView) {
	}

	@Override
	public void onAdReady(RhythmDisplayAdView adView, AdStatus adStatus) {
	}

	@Override
	public void onAdClick(RhythmDisplayAdView adView, String url) {
	}

	@Override
	public void onNoAdReceived(RhythmDisplayAdView adView, NoAdReason noAdReason) {
	}

	@Override
	public void onWillRequestAd(RhythmDisplayAdView adView) {
	}

	@Override
	public void adWillExpand(RhythmDisplayAdView adView) {
	}

	@Override
	public void adDidExpand(RhythmDisplayAdView adView) {
	}

	@Override
	public void adWillCollapse(RhythmDisplayAdView adView) {
	}

	@Override
	public void adDidCollapse(RhythmDisplayAdView adView) {
	}

	@Override
	public void willPresentLandingPageView(RhythmDisplayAdView adView) {
	}

	@Override
	public void didPresentLandingPageView(RhythmDisplayAdView adView) {
	}

	@Override
	public void willDismissLandingPageView(RhythmDisplayAdView adView) {
	}

	@Override
	public void didDismissLandingPageView(RhythmDisplayAdView adView) {
	}
}
