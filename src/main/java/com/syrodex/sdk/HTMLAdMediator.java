/*
 * Shows an HTML ad inside an MBSAdView and passes the web view's events to the mediator listener.
 * loadAd builds an HTMLAdWebview, feeds it the response's HTML with the host's current server URL
 * as base, makes this mediator its listener and puts it centered into the host. Each web view
 * callback is relayed to the MBSMediatorListener, guarded by a null check that covers the listener
 * cleared by resetMediator.
 */
package com.syrodex.sdk;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Adapter to display HTML ads.
 */
public class HTMLAdMediator extends MBSBaseMediator implements HTMLAdWebview.HTMLAdWebViewListener
{

	/**
	 * Set by the latest loadAd; stays null if loadAd never ran or returned early.
	 */
	private HTMLAdWebview webView ; 
	
	
	/**
	 * Initalize with listener
	 */
	@Override
	public void init(MBSMediatorListener listener ,MBSAdView adView)
	{
		// The base init stores listener and host view and clears isReset, which re-enables loadAd.
		super.init(listener,adView) ; 
		if (MBSLog.canLogVerbose())
		{
			Log.v("HTMLAdMediator", "init HTML Ad Mediator");
		}
	}
	
	/**
	 * resets the mediator
	 */
	@Override
	public void resetMediator()
	{
		if(webView != null)
		{
			// The receiver is registered in the web view's constructor, so it must be unregistered
			// here before the view is destroyed.
			webView.unregisterDismissReceiver();
			getBaseAdView().removeView(webView);
			webView.destroy();
		}
		
		// Must come last: the base reset nulls baseAdView, which getBaseAdView above needs.
		super.resetMediator();
	}

	/**
	 * Creates the ad web view, loads the response data and adds it centered to the base ad view.
	 */
	@Override
	public void loadAd(HashMap<String,String> responseParams) 
	{
		
		// After resetMediator nothing is loaded and no callback is sent.
		if(isReset)
		{
			return ; 
		}
		webView = new HTMLAdWebview(getBaseAdView().getContext());
		// Nothing loads and no callback fires when responseParams or its "rspData" entry is null.
		webView.loadResponseData(responseParams,baseAdView.mCurrentRequestServerUrl);		
		webView.setListener(this);
		baseAdView.removeAllViews();
		// Square layout, with both sides taken from AdUtils.getAdLayoutSize.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AdUtils.getAdLayoutSize(), AdUtils.getAdLayoutSize()) ;
		lp.gravity = Gravity.CENTER ; 
		baseAdView.addView(webView,lp) ;

	}

	/**
	 * Not used by the HTML mediator
	 */
	@Override
	public void loadAdWithParams(String adParams)
	{
		
	}

	/**
	 * Only detaches the dismiss receiver; the view stays in the host and is not destroyed.
	 */
	@Override
	public void resetMediatorAdView() 
	{
		if(webView != null)
		{
			webView.unregisterDismissReceiver(); 
		}
	}

	/**
	 * "html" matches the key under which MBSBaseMediator maps this class.
	 */
	@Override
	public void onAdLoaded() 
	{
		if(mMediatorListener != null)
		{
			mMediatorListener.OnMediatorDidFinishLoadingAd("html");
		}
		
	}

	/**
	 * The web view passes its error description here, but the listener gets a fixed message.
	 */
	@Override
	public void onAdLoadFailed(String errorCode) 
	{
		if(mMediatorListener != null)
		{
			mMediatorListener.OnMediatorDidFailToLoadAd("error in loading html");
		}
	}

	@Override
	public void onFullScreenAdWillDisplay(boolean animate)
	{
		if(mMediatorListener != null)
		{
			mMediatorListener.OnMediatorWillPresentFullScreenAd(animate);
		}
	}

	@Override
	public void onFullScreenAdWillDismiss(boolean animate)
	{
		if(mMediatorListener != null)
		{
			mMediatorListener.OnMediatorWillDismissFullScreenAd(animate);
		}
	}

	@Override
	public void onFullScreenAdDisplayed(boolean animate) 
	{
		if(mMediatorListener != null)
		{
			mMediatorListener.OnMediatoDidPresentFullScreenAd(animate);
		}
	}

	@Override
	public void onFullScreenAdDismissed(boolean animate)
	{
		if(mMediatorListener != null)
		{
			mMediatorListener.OnMediatorDidDismissFullScreenAd(animate);
		}
	}

	

}
