/*
 * Renders an ad's HTML in a WebView and turns page and navigation events into
 * HTMLAdWebViewListener callbacks. The constructor enables JavaScript, DOM storage, geolocation
 * and cookies, installs the page and chrome clients, and registers a DismissReceiver on the
 * context; an owner must call unregisterDismissReceiver before dropping the view. HtmlWebClient
 * keeps a loadFailed flag: onPageStarted clears it, onReceivedError sets it, and onPageFinished
 * reports success only while it is clear. Clicked links go to the dialer, to external apps, or to
 * the HTMLBrowserView activity.
 */
package com.syrodex.sdk;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import java.util.HashMap;

final class HTMLAdWebview extends WebView
{
	
	/**
	 * Null until setListener; every callback site checks it before calling.
	 */
	private HTMLAdWebViewListener listener ;
	public interface HTMLAdWebViewListener
	{
		public abstract void onAdLoaded();
		public abstract void onAdLoadFailed(String errorCode);
		public abstract void onFullScreenAdWillDisplay(boolean animate);
		public abstract void onFullScreenAdWillDismiss(boolean animate);
		public abstract void onFullScreenAdDisplayed(boolean animate);
		public abstract void onFullScreenAdDismissed(boolean animate);
	}

	/**
	 * Created in the constructor and shared with the WebView as its client.
	 */
	private HtmlWebClient client ;


	private HtmlChromeClient chromeClient ;


	/**
	 * Holds this view through its own field, so while registered the context keeps this view
	 * reachable.
	 */
	private DismissReceiver receiver ; 

	public HTMLAdWebview(Context context) 
	{
		// Builds the view with no XML attributes.
		this(context,null) ;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private HTMLAdWebview(Context context, AttributeSet attrs) 
	{
		// The attrs argument is not passed on, so the view is built without XML attributes.
		super(context, null) ; 

		// Transparent, so the host view shows wherever the ad's HTML does not paint.
		setBackgroundColor(Color.TRANSPARENT) ; 

		WebSettings webSettings = getSettings() ; 
		webSettings.setDomStorageEnabled(true) ; 		
		webSettings.setGeolocationEnabled(true) ;
		webSettings.setJavaScriptEnabled(true) ; 

		// CookieManager is app-wide, so this turns on cookies for every WebView in the process.
		CookieManager mgr = CookieManager.getInstance() ; 
		mgr.setAcceptCookie(true) ; 

		setScrollbarFadingEnabled(true) ; 
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY) ;
		if (client == null)
		{
			client = new HtmlWebClient() ;
		}
		setWebViewClient(client) ; 

		if (chromeClient == null)
		{
			chromeClient = new HtmlChromeClient() ;
		}
		setWebChromeClient(chromeClient) ; 

		setFocusable(true) ; 


		if (receiver == null)
		{
			receiver = new DismissReceiver() ;  
		}
		// Paired with unregisterDismissReceiver; the action string must match the one tested in
		// DismissReceiver.onReceive.
		getContext().registerReceiver(receiver, new IntentFilter("com.syrodex.sdk.mbsad.htmlbrowser.dismissed")) ; 


		
		// Software layer only on API 11+ and only when hardware acceleration was not enabled
		// through AdUtils.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !AdUtils.isHWAccelerationEnabled())
		{
			setLayerType(WebView.LAYER_TYPE_SOFTWARE, null) ;
		}

		// The WebView database can be missing when the local cache file is inaccessible; this is only logged.
		if (WebViewDatabase.getInstance(context) == null)
		{
			if (MBSLog.canLogErr())
			{
				Log.e("HTMLAdWebview", "Disabling ad webview because local cache file is inaccessbile.see bug : http://code.google.com/p/android/issues/detail?id=10789") ;
			}
		}
		// Gives the view focus on touch down or up so form fields in the ad can take key input;
		// returning false leaves the touch to the WebView.
		setOnTouchListener(new OnTouchListener() 
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus())
					{
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
	}

	protected final void loadResponseData(HashMap<String,String> responseParams , String baseUrl)
	{
		if (responseParams != null)
		{
			String data = responseParams.get("rspData") ; 
			if ( data != null)
			{
				// The base URL resolves relative links in the HTML; a null baseUrl falls back to a
				// fixed default. The history URL is null.
				loadDataWithBaseURL(baseUrl == null ? "http://adserver.example":baseUrl , data , "text/html", "utf-8", null) ;

			}
		}
	}

	/**
	 * Android throws IllegalArgumentException for a receiver that is not registered, so a second
	 * call only logs.
	 */
	protected final void unregisterDismissReceiver()
	{
		if (receiver != null)
		{
			try
			{
				
				getContext().unregisterReceiver(receiver) ; 
			} catch (Exception ee)
			{
				if (MBSLog.canLogVerbose())
					Log.v("HTMLAdWebview", "exception in unregisterReceiver:"+ee.getLocalizedMessage());
			}
		}
	}
	private final class DismissReceiver extends BroadcastReceiver
	{

		private HTMLAdWebview webView ;

		private DismissReceiver()
		{
			webView = HTMLAdWebview.this ; 

		}


		@Override
		public final void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction() ;
			// Only acts while MBSUtils reports the ad in the landing view; it then sends
			// will-dismiss and dismissed back to back.
			if ("com.syrodex.sdk.mbsad.htmlbrowser.dismissed".equals(action) && MBSUtils.isAdInLandingView())
			{
				if (webView.listener != null)
				{
					webView.listener.onFullScreenAdWillDismiss(true);
					webView.listener.onFullScreenAdDismissed(true);
					
				}

			}

		}

	}


	private final class HtmlWebClient extends WebViewClient
	{
		private HTMLAdWebview webView ;
		/**
		 * Clear from onPageStarted until onReceivedError sets it; read in onPageFinished.
		 */
		private boolean loadFailed = false ;

		private HtmlWebClient()
		{
			webView = HTMLAdWebview.this ;
		}

		/**
		 * Returning true stops the WebView from loading the URL itself. For example, "tel:" opens
		 * the dialer and returns true; an http link opens HTMLBrowserView and returns true; about:
		 * URLs return false and load in place.
		 */
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			if (MBSLog.canLogVerbose())
				Log.v("HTMLAdWebview", "shd override:"+url);

			boolean isHandled = false  ;

			if (URLUtil.isAboutUrl(url))
			{
				if (MBSLog.canLogVerbose())
				{
					Log.v("HTMLAdWebview", "Blank page load");
				}
			}
			else if (url.startsWith("tel:"))
			{
				
				isHandled = true ;
				Intent i = new Intent(Intent.ACTION_DIAL , Uri.parse(url)) ;
				// NEW_TASK lets startActivity work from a context that may not be an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				try
				{
					webView.getContext().startActivity(i) ;
				} catch (Exception e)
				{
					Log.e("HTMLAdWebview", "exception in launching phone activity "+e.getLocalizedMessage());
				}

			}
			
			else if (AdUtils.isExternalAppUrl(url) || AdUtils.isExternalIntentUrl(url))
			{
				// App and intent URLs go to the system as an ACTION_VIEW intent.
				isHandled = true ;
				launchExternalIntent(url) ;
			}
			else if (AdUtils.isExternalIntentUrl(url))
			{
				isHandled = true ;
				launchExternalIntent(url) ;

			}
			else
			{
				boolean isBrowserLink = (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) ;
				if (isBrowserLink)
				{
					isHandled = openInBrowserActivity(url) ;
				}
				else
				{
					// Other schemes are loaded into this same view, and false is still returned.
					view.loadUrl(url) ; 
				}
				

			}

			return isHandled ;
		}

		/**
		 * Opens the url in the HTMLBrowserView activity.
		 * @param url
		 * @return always true
		 */
		private boolean openInBrowserActivity(String url) 
		{
			
			// Stays true even if startActivity throws, so the WebView never navigates to http
			// links itself.
			boolean isHandled = true ;
			
			try
			{
				// Will-display and displayed are sent only when MBSUtils reports banner state;
				// displayed follows as soon as startActivity returns.
				if (MBSUtils.isAdInBannerView() && webView.listener != null)
				{
					webView.listener.onFullScreenAdWillDisplay(true);
				}
				
				Intent i = new Intent(webView.getContext(),HTMLBrowserView.class) ; 

				if (MBSLog.canLogVerbose())
					Log.v("HTMLAdWebview", "open:"+url);

				// The target URL travels as the "cust_url" extra.
				i.putExtra("cust_url", url) ;
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				webView.getContext().startActivity(i) ;
				if (MBSUtils.isAdInBannerView() && webView.listener != null)
				{
					webView.listener.onFullScreenAdDisplayed(true);
				}
			} catch (Exception e)
			{
				if (MBSLog.canLogErr())
				{
					if (MBSLog.canLogErr())
						Log.e("HTMLAdWebview", "error in launching activity "+e.getLocalizedMessage());
					

				}
			}
			
			return isHandled ;
		}

		private void launchExternalIntent(String url)
		{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(url)) ;
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
			try
			{
				webView.getContext().startActivity(browserIntent) ;
			} catch (Exception e)
			{
				Log.e("HTMLAdWebview", "activity launch failed with exception "+e.getLocalizedMessage());

			}
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon)
		{

			if (MBSLog.canLogVerbose())
				Log.v("HTMLAdWebview", "onPageStartedurl: "+url) ; 

			// Cleared for each new page so an error on an earlier load does not hide this one's
			// success.
			loadFailed = false ;
			super.onPageStarted(view, url, favicon) ;
		}


		
		@Override
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			if (MBSLog.canLogDebug())
				Log.d("HTMLAdWebview", "adwebview error:"+description+":code:"+errorCode+":failing url:"+failingUrl ) ;
			// Set before the listener runs, so onPageFinished for the same load skips onAdLoaded.
			loadFailed = true ;
			if (webView.listener !=  null)
			{
				webView.listener.onAdLoadFailed(description);
			}
			super.onReceivedError(view, errorCode, description, failingUrl) ;
		}

		@Override
		public final void onPageFinished(WebView view, String url)
		{
			if (MBSLog.canLogDebug())
				Log.d("HTMLAdWebview", "adwebview succeeded:"+url ) ;
			
			if (!loadFailed && webView.listener != null)
			{
				webView.listener.onAdLoaded();
			}
			super.onPageFinished(view, url) ;
		}


	}


	private final class HtmlChromeClient extends WebChromeClient
	{

		@Override
		public final boolean onJsAlert(WebView view, String url,
				String message, JsResult result)
		{
			if (MBSLog.canLogVerbose())
				Log.v("HTMLAdWebview", "JS Alert:"+message) ;
			// Confirms the alert at once and returns true, so no dialog is shown.
			result.confirm() ;
				return true ; 
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback)
		{
			super.onGeolocationPermissionsShowPrompt(origin, callback) ;
			if (MBSLog.canLogVerbose())
				Log.v("HTMLAdWebview", "Geolocation prompt");
			// Denies geolocation to the origin, and retain=false means the answer is not
			// remembered.
			callback.invoke(origin, false, false);
		}
	}

	public void setListener(HTMLAdWebViewListener listener)
	{
		this.listener = listener;
		
	}
}
