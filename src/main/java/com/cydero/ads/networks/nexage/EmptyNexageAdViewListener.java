/*
 * Implements every Nexage banner view callback as a no-op, so subclasses can override just the
 * events they care about, as NexageProvider does for receive and failure.
 */
package com.cydero.ads.networks.nexage;

import com.nexage.android.NexageAdView;
import com.nexage.android.NexageAdViewListener;

public class EmptyNexageAdViewListener implements NexageAdViewListener {
	@Override
	public void onReceiveAd(NexageAdView adView) {}

	@Override
	public void onFailedToReceiveAd(NexageAdView adView) {}

	@Override
	public void onPresentScreen(NexageAdView adView) {}

	@Override
	public void onDismissScreen(NexageAdView adView) {}

	@Override
	public void onResize(NexageAdView adView, int height, int width) {}

	@Override
	public void onResizeClosed(NexageAdView adView) {}
}
