/*
 * Bridges an MRDCreativeView into the mediator framework: loadAd builds the view, gives it the
 * response data and the base ad view's current request server URL, then makes it the only,
 * centered child of the base ad view. Creative view callbacks are relayed to mMediatorListener,
 * tagged "MRAID" on success or with a fixed error text on failure. resetMediator tears the view
 * down fully before the base class reset, while resetMediatorAdView only releases the receiver and
 * leaves the view attached.
 */
package com.syrodex.sdk;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.HashMap;

public class MRDApiMediator extends MBSBaseMediator implements
        MRDCreativeView.MRDCreativeViewListener {
	private MRDCreativeView creativeView;

	@Override
	public void init(MBSMediatorListener listener, MBSAdView baseLayout) {
		super.init(listener, baseLayout);
		if (MBSLog.canLogDebug()) {
			Log.d("MRDApiMediator", "init MRD Ad mediator");
		}

	}

	@Override
	public void resetMediator() {
		// unregister event receiver
		if (creativeView != null) {
			creativeView.releaseReceiver();
			// Detach from the parent first so the base ad view no longer holds the view when it is
			// destroyed.
			getBaseAdView().removeView(creativeView);
			creativeView.destroy();
		}
		super.resetMediator();

	}

	@Override
	public void loadAd( HashMap<String, String> data) {
		
		// isReset belongs to the base class; once it is set, a late load builds and attaches no
		// view.
		if(!isReset) {
			creativeView = new MRDCreativeView(getBaseAdView().getContext(), null, this);
			creativeView.loadHtmlData(data,baseAdView.mCurrentRequestServerUrl);
			baseAdView.removeAllViews();
			// Width and height both come from getAdLayoutDimension, so the slot is square.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(AdUtils.getAdLayoutDimension(), AdUtils.getAdLayoutDimension());
			param.gravity = Gravity.CENTER;
			baseAdView.addView(creativeView,param);
		}

	}

	@Override
	public void loadAdWithParams(String params) {
		//no need to implement right now.
	}
	
	@Override
	public void resetMediatorAdView() {
		
		// unregister event receiver
		if(creativeView!=null)
		 creativeView.releaseReceiver();
	}


	@Override
	public void onAdLoaded() {

		if (mMediatorListener != null) {
			mMediatorListener.OnMediatorDidFinishLoadingAd("MRAID");
		}
	}

	@Override
	public void onAdLoadFailed(String data) {
		if (mMediatorListener != null) {
			// The callback's data is not passed on; the listener receives this same text on every
			// failure.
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
