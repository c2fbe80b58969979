/*
 * Hosts an ad and hands requests to MBSRequestHandler. The constructor finishes setup only when
 * WebViewDatabase is available; otherwise the listener, request handler, user agent and server URL
 * stay unset and requestMBSAd returns false. In the normal case it resets the ad state in
 * MBSUtils, records density and orientation, reads the default WebView user agent and creates the
 * request handler with this view and the listener. Listener changes go to both this view and the
 * handler; mbsAdViewDestroy resets state and asks the handler to reset its ad views.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;

/**
 * Ad View is the interface which needs to be added in any activity which want to see a MBS Ad
 * Create an object of MBSAdView and add it to the parent view
 * pass MBSAdViewListener to get notified of Ad events 
 */

public class MBSAdView extends FrameLayout
{

	private Context         context;
	private float           density;
	/**
	 * Last known orientation, compared in activityConfigurationChanged.
	 */
	private int             orientation;
	private MBSAdViewListener listener ;
	/**
	 * Null when the WebView database was missing at construction; every use checks it.
	 */
	private MBSRequestHandler requestHandler ;  
	static
	{
		new FrameLayout.LayoutParams(AdUtils.getAdLayoutSize(),AdUtils.getAdLayoutSize(),Gravity.CENTER) ; 
	}
	/**
	 * Base URL for HTML ads; HTMLAdMediator reads it when loading response data.
	 */
	protected String mCurrentRequestServerUrl ;
	/**
	 * User agent read from a separate WebView built in the constructor.
	 */
	protected String       mUserAgent; 

	/**
	 * @param context : app context
	 */
	public MBSAdView(Context context)
	{
		this(context,null,null) ; 

	}

	public MBSAdView(Context context , AttributeSet attrs)
	{
		this(context,attrs,null) ; 

	}

	/**
	 * @param context:app context
	 * @param adListener: notified of ad events
	 */
	public MBSAdView(Context context, MBSAdViewListener adListener)
	{

		this(context,null,adListener) ; 
	}

	public MBSAdView(Context context, AttributeSet attrs, MBSAdViewListener adListener)
	{

		super(context,attrs);
		this.setmContext(context);
		// Without a WebView database the view stays a bare, transparent-less FrameLayout with no
		// handler.
		if (WebViewDatabase.getInstance(context)== null)
		{
			if (MBSLog.canLogErr())
			{
				Log.e("MBSAdView", "Disabling ad webview because local cache file is inaccessbile.see bug : http://code.google.com/p/android/issues/detail?id=10789") ;
			}
		}
		else
		{
			// The handler does not exist yet, so only this view's field is set; the handler gets
			// adListener through its constructor.
			setMBSAdViewListener(adListener);
			setBackgroundColor(Color.TRANSPARENT) ; 
			setScrollbarFadingEnabled(true) ; 
			setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY) ;
			// MBSUtils is called statically with this tag, and new views start from its initial ad
			// state.
			MBSUtils.resetAdStateToInit("MBSAdView") ; 
			setmDensity(getResources().getDisplayMetrics().density);
			Configuration conf = context.getResources().getConfiguration() ; 
			orientation = conf.orientation ; 
			if (MBSLog.canLogVerbose())
			{
				Log.v("MBSAdView", "MBSAd orientation:"+orientation);
			}
			setFocusable(true);
			mCurrentRequestServerUrl = "http://adserver.example" ; 
			mUserAgent = new WebView(this.context).getSettings().getUserAgentString() ;	


			// Same rule as HTMLAdWebview: software layer on API 11+ unless AdUtils reports
			// hardware acceleration enabled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !AdUtils.isHWAccelerationEnabled())
			{
				setLayerType(WebView.LAYER_TYPE_SOFTWARE, null) ;
			}

			CookieManager mgr = CookieManager.getInstance() ; 
			mgr.setAcceptCookie(true);
			requestHandler = new MBSRequestHandler(this,adListener);
		}

	}

	/**
	 * call this function wherever a destruction is applicable say onDestroy of Activity.
	 */
	public void mbsAdViewDestroy()
	{
		if (MBSLog.canLogVerbose())
		{
			Log.v("MBSAdView", "mbsAdViewDestroy called") ; 
		}
		
		// State goes back to initial before the handler resets its ad views.
		MBSUtils.resetAdStateToInit("MBSAdView") ; 
		if (requestHandler != null)
		{
			requestHandler.resetAdViews() ; 
		}


	}


	/**
	 * call this function in your activity's onConfigurationChanged and record the current orientation
	 * @param newConfig
	 */

	public void activityConfigurationChanged(Configuration newConfig)
	{
		// Acts only on a real change; the new value is stored so the next call compares against
		// it.
		if (newConfig.orientation != orientation)
		{
			orientation = newConfig.orientation ; 
			MBSUtils.AdViewState state = MBSUtils.getmMBSAdViewState();
			
			if(state == MBSUtils.AdViewState.LANDING_DISP)
			{
				if (MBSLog.canLogVerbose())
				{
					Log.v("MBSAdView", "MBSAd current:"+orientation+":new:"+newConfig.orientation);
				}
			}

		}

	}

	public void setMBSAdViewListener(MBSAdViewListener adListener)
	{
		setmMBSAdViewListener(adListener);
		if(requestHandler != null)
		{
			requestHandler.setmAdViewListener(adListener);
		}

	}

	public void removeMBSAdViewListener()
	{
		setmMBSAdViewListener(null);
		if(requestHandler != null)
		{
			requestHandler.setmAdViewListener(null);
		}
	}

	/**
	 * pass a MBSAdRequest Object to this function to make a request to show MBS ads
	 * @param adRequest
	 */
	public boolean requestMBSAd(MBSAdRequest adRequest)
	{

		// False when no handler exists or when the handler did not start a request.
		boolean didBeginRequest = false;

		if(requestHandler != null)
		{
			didBeginRequest = requestHandler.requestAd(adRequest,context);
		}

		return didBeginRequest;
	}


	public void enableHWAcceleration(boolean enable)
	{
		// Sets a flag in AdUtils that views and web views read when they are constructed, so it
		// affects only those built afterwards.
		AdUtils.setHWAccelerationEnabled(enable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isHandled = false;
				
		if (keyCode == KeyEvent.KEYCODE_BACK)
			isHandled = super.onKeyDown(keyCode, event);
		else
			isHandled = super.onKeyDown(keyCode, event);

		return isHandled;
	}

	/**
	 * Only logs the value.
	 */
	public void onOrientationChanged(int orientation)
	{
		if (MBSLog.canLogVerbose())
			Log.v("MBSAdView", "orientation changed to "+orientation);
	}

	public Context getmContext() {
		return context;
	}

	public void setmContext(Context mContext) {
		this.context = mContext;
	}




	public MBSRequestHandler getRequestHandler() {
		return requestHandler;
	}

	public void setRequestHandler(MBSRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}



	public MBSAdViewListener getmMBSAdViewListener() {
		return listener;
	}

	public void setmMBSAdViewListener(MBSAdViewListener mMBSAdViewListener) {
		this.listener = mMBSAdViewListener;
	}

	public float getmDensity() {
		return density;
	}

	public void setmDensity(float mDensity) {
		this.density = mDensity;
	}


}
