/*
 * Callbacks an app implements to follow an MBSAdView's requests, results and full-screen state.
 */
package com.syrodex.sdk;

public interface  MBSAdViewListener {



	/**
	 * Values passed to onAdStateChangeEvent.
	 */
	public enum MBSAdViewEvent{
		FULL_SCREEN_AD_WILL_DISPLAY,
		FULL_SCREEN_AD_DISPLAYED,
		FULL_SCREEN_AD_WILL_DISMISS,
		FULL_SCREEN_AD_DISMISSED,
		AD_DISMISSED
	}

	public void onAdRequested(MBSAdView adView, String url, boolean moreAvail);
	public void onAdReceived(MBSAdView adView);
	public void onAdFailed(MBSAdView adView);
	public void onAdStateChangeEvent(MBSAdView adView, MBSAdViewEvent event);

}
