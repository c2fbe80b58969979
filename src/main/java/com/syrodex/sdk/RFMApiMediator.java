/*
 * Wraps an RFMCreativeView as a mediator: loadAd creates the view, loads the response data
 * together with the base ad view's current request server URL, clears the base ad view and adds
 * the new view centered. Load and full-screen callbacks from the view go straight to
 * mMediatorListener, with "rfm" as the success tag and a fixed message on failure. resetMediator
 * unregisters the dismiss receiver, detaches and destroys the view, then runs the base reset;
 * resetMediatorAdView only unregisters the receiver.
 */
package com.syrodex.sdk;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.HashMap;

public class RFMApiMediator extends MBSBaseMediator implements
		RFMCreativeView.RFMCreativeViewListener {
	private RFMCreativeView creativeView;

	@Override
	public void init(MBSMediatorListener listener, MBSAdView baseLayout) {
		super.init(listener, baseLayout);
		if (MBSLog.canLogDebug()) {
			Log.d("RFMApiMediator", "init RFM Ad Mediator");
		}

	}

	@Override
	public void resetMediator() {
		// unregister event receiver
		if (creativeView != null) {
			creativeView.unregisterDismissReceiver();
			// Removing the view before destroy keeps a destroyed view out of the base ad view's
			// children.
			getBaseAdView().removeView(creativeView);
			creativeView.destroy();
		}
		super.resetMediator();

	}

	@Override
	public void loadAd( HashMap<String, String> data) {

		// Loads arriving after a reset are ignored, so no view is created for them.
		if (!isReset) {
			creativeView = new RFMCreativeView(getBaseAdView().getContext(),
					null, this);
			creativeView.loadHtmlData( data,baseAdView.mCurrentRequestServerUrl);
			// Clearing the old children before adding leaves this creative as the single child.
			baseAdView.removeAllViews();
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(AdUtils.getAdLayoutDimension(), AdUtils.getAdLayoutDimension());
			param.gravity = Gravity.CENTER;
			baseAdView.addView(creativeView, param);

		}
	}

	@Override
	public void loadAdWithParams(String params) {
		// no need to implement right now.
	}

	@Override
	public void resetMediatorAdView() {

		if (creativeView != null)
			creativeView.unregisterDismissReceiver();
	}

	@Override
	public void onAdLoaded() {

		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorDidFinishLoadingAd("rfm");
		}
	}

	@Override
	public void onAdLoadFailed(String data) {
		if (mMediatorListener != null) {
			// The data argument is not forwarded; every failure reports this fixed message.
			mMediatorListener.OnMediatorDidFailToLoadAd("error in loading html");
		}
	}

	@Override
	public void onFullScreenAdWillDisplay(boolean isDialogMode) {
		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorWillPresentFullScreenAd(isDialogMode);
		}
	}

	@Override
	public void onFullScreenAdDisplayed(boolean isDialogMode) {
		if (mMediatorListener != null) {

			mMediatorListener.OnMediatoDidPresentFullScreenAd(isDialogMode);
		}
	}

	@Override
	public void onFullScreenAdWillDismiss(boolean isDialogMode) {
		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorWillDismissFullScreenAd(isDialogMode);
		}
	}

	@Override
	public void onFullScreenAdDismissed(boolean isDialogMode) {
		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorDidDismissFullScreenAd(isDialogMode);
		}
	}

}
