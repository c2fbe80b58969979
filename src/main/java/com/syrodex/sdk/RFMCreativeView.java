/*
 * Hosts HTML ad markup in a WebView and turns navigations from the ad into actions. Every link is
 * routed through PageClient.shouldOverrideUrlLoading: dial links, external and market links,
 * in-app browser links and "mbsjs::event::" commands. The bannerclick and closelanding commands
 * move the view between its original parent and a full-screen overlay in the activity's content
 * frame. Static fields hold the original parent and slot between an expand and the following
 * collapse. ChromeClient shows HTML5 video in a black full-screen container, and DismissReceiver
 * turns the in-app browser's close broadcast into state changes or listener callbacks.
 */
package com.syrodex.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class RFMCreativeView extends WebView {
	
	/**
	 * These are static, so they are shared by every instance: expandAd records the slot and parent
	 * here and collapseAd reads them back. A second expand before a collapse overwrites the first
	 * one's values.
	 */
	private static int holderIndex = 0;
	private static SoftReference<ViewGroup> parentRef;
	private static int savedFlag = 0;
	
	/**
	 * These are sizes in dp, scaled by density when bannerclick is handled. Only the left and top
	 * values affect layout, as bgView padding inside expandAd.
	 */
	private static int LANDING_TOP = 5;
	private static int LANDING_WIDTH = 320;
	private static int LANDING_HEIGHT = 267;
	private static int WIDTH = 320;	
	private static int TOP = 5;
	private static int LEFT = 0;
	private static int HEIGHT = 427;
	/****************************************************************************************************/
	private RFMCreativeViewListener listener;
	/**
	 * Display density captured once in the constructor. It converts the dp constants to pixels,
	 * for example 5 dp * 1.5 = 7.5, which is truncated to 7 px.
	 */
	private float density;
	private DismissReceiver dismissReceiver;
	private PageClient pageClient;
	private ChromeClient chromeClient;
	/**
	 * This is the orientation at construction time and is only logged. Expand decisions call
	 * getOrientation(), which reads the current configuration.
	 */
	private int orientation;
	/**
	 * This is the view handed over by onShowCustomView while it is displayed, and null otherwise.
	 * A non-null value tells onKeyDown that back should close the video.
	 */
	private View customView;	
	private VideoView videoView;	
	/**
	 * This is a black container added to the content frame on the first expand and kept
	 * afterwards. Custom (video) views are shown inside it.
	 */
	private FrameLayout fullscreenHolder;
	private static FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			AdUtils.fullSize(), AdUtils.fullSize(), Gravity.CENTER);	

	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * These are the layout params the view had in its original parent, saved by expandAd so
	 * collapseAd can put it back with the same layout.
	 */
	private ViewGroup.LayoutParams savedLayoutParams;
	
	/****************************************************************************************************/
	
	public interface RFMCreativeViewListener {
		/**
		 * The boolean passed to the full-screen callbacks is true when the full-screen content is
		 * the separate browser activity (openInBrowser, DismissReceiver). It is false when the ad
		 * expands in place (expandAd, collapseAd).
		 */
		public void onAdLoaded();
		public void onAdLoadFailed(String reason);
		public void onFullScreenAdWillDisplay(boolean isTransitionToNewWV);
		public void onFullScreenAdDisplayed(boolean isTransitionToNewWV);
		public void onFullScreenAdWillDismiss(boolean isTransitionToNewWV);
		public void onFullScreenAdDismissed(boolean isTransitionToNewWV);
	}	
	/****************************************************************************************************/
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RFMCreativeView(Context context, AttributeSet attrs,RFMCreativeViewListener listener) {
		super(context,null);
		this.listener = listener;
		// If the WebView database is unavailable, none of the setup below runs: there are no
		// clients, no receiver and no touch handling. unregisterDismissReceiver then finds a null
		// receiver and does nothing.
		if(WebViewDatabase.getInstance(context) == null){
			if(MBSLog.canLogErr())Log.e("RFMCreativeView", "Disabling ad webview because local cache file is inaccessbile." +
					"see bug : http://code.google.com/p/android/issues/detail?id=10789");		
		}
		else{
			setBackgroundColor(Color.TRANSPARENT);
			WebSettings webSettings = this.getSettings();
			// DOM storage, geolocation, JavaScript and cookies are enabled because the ad markup
			// and its mbsjs event links run as script inside this view.
			webSettings.setDomStorageEnabled(true);
			webSettings.setGeolocationEnabled(true);		
			webSettings.setJavaScriptEnabled(true);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);		
			setScrollbarFadingEnabled(true);
			setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
			
			// A single PageClient and ChromeClient are created per view. Both hold this view as
			// their creativeView.
			if (pageClient == null) {
				pageClient = new PageClient();
			}
			this.setWebViewClient(pageClient);
			if (chromeClient == null) { 
				chromeClient = new ChromeClient();	
				
			}
			this.setWebChromeClient(chromeClient);
			this.density = this.getResources().getDisplayMetrics().density;
			this.orientation = context.getResources().getConfiguration().orientation;
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView", "MBSAd orientation:"+this.orientation);
			this.setFocusable(true);
			if (dismissReceiver == null) {
				dismissReceiver = new DismissReceiver();
			}
			// The receiver listens for the action that openInBrowser passes to the browser as
			// close_intent. It stays registered until unregisterDismissReceiver is called.
			getContext().registerReceiver(dismissReceiver,new IntentFilter("com.syrodex.sdk.mbsad.rfmbrowser.dismissed"));
			
			// From API 11 on, unless AdUtils reports hardware as blocked, the view is forced to
			// render in software.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !AdUtils.isHardwareBlocked()){
				
				
				this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
				
			}
			
			// A touch press or release takes focus if the view lacks it, so key events such as
			// back reach onKeyDown. Returning false leaves the touch to the WebView's own
			// handling.
			this.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_DOWN:
					        if (!v.hasFocus()) {
					        	v.requestFocus();
					        }
					        break;
					}	
					return false;
				} 
			    
			});
		}
	}
	/****************************************************************************************************/
	protected final void loadHtmlData(HashMap<String,String> adParams,final String baseUrl){
		// The markup comes from the "rspData" entry. A null map or a missing entry is logged and
		// nothing is loaded, so no load callbacks fire.
		if(adParams!=null){
			
			String data = adParams.get("rspData");			
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","loading HTML data:"+data);				
			if(data!=null){
				// A null baseUrl is replaced by a fixed http origin, so relative links and script
				// in the markup resolve against an http base.
				this.loadDataWithBaseURL(baseUrl!= null?baseUrl:"http://ads.example", data, "text/html", "utf-8", null);
			}
			else{			
				if(MBSLog.canLogErr())Log.e("RFMCreativeView","No HTML data");
			}
		}
		else{
			if(MBSLog.canLogErr())Log.e("RFMCreativeView","adParams null");
		}
				
	}	
	/****************************************************************************************************/
	protected final void unregisterDismissReceiver(){		
		// Unregistering throws if the receiver is not registered, for example when this method is
		// called twice. The exception is logged and swallowed.
		if (dismissReceiver != null) {
			try { 
				getContext().unregisterReceiver(dismissReceiver);			
		    } catch(Exception e) {
				if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","exception in unregisterReceiver:"+e.getLocalizedMessage());
				
		    }
		}	
	}
	
	/****************************************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// While a custom video view is shown, back closes it and the key is consumed. Otherwise
		// the WebView handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && customView != null) {	
			chromeClient.onHideCustomView();
	        ret = true;
	    } else {
	        ret = super.onKeyDown(keyCode, event);
	    }
		return ret;
	}
	
	
	/****************************************************************************************************/
	/*
	 * open the url with an external app
	 */
	private void openInExternal(final String url) {						
		// FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity. A failure
		// to find a handler is only logged.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (Exception e) {	
			Log.e("RFMCreativeView","exception in launching phone activity "+e.getLocalizedMessage());
		}
				
	}
	
	/****************************************************************************************************/
	/*
	 * open the url in the in-app browser view
	 */
	private boolean openInBrowser(final String url) {	
		
		try {						
			// In the banner state the listener hears will-display and displayed with true around
			// the launch. In any other state the global state moves to BROWSER_DISP instead, and
			// DismissReceiver reverses it later.
			if(MBSUtils.isAdInBannerView() && listener != null){
				listener.onFullScreenAdWillDisplay(true);
			}
			
			Intent intent = new Intent(getContext(),HTMLBrowserView.class);
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","open:"+url);
			intent.putExtra("cust_url", url);
			// The browser broadcasts this action when it closes, which DismissReceiver picks up.
			intent.putExtra("close_intent", "com.syrodex.sdk.mbsad.rfmbrowser.dismissed");								
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
			getContext().startActivity(intent);
			
			if(MBSUtils.isAdInBannerView()){
				if(listener != null){
					listener.onFullScreenAdDisplayed(true);
				}
			}
			else{
				MBSUtils.changeStateToNew(MBSUtils.AdViewState.BROWSER_DISP,"RFMCreativeView");			
			}
		} catch (Exception e) {
			if(MBSLog.canLogErr())Log.e("RFMCreativeView","exception in launching phone activity "+e.getLocalizedMessage());					
		}
		
		// This returns true even when the launch failed, so the URL is never loaded inside the ad
		// view.
		return true;	
	}
	
	/****************************************************************************************************/
	/*
	 * expand the ad to landing view
	 */
	private static boolean expandAd(RFMCreativeView webView,int left,int top,int width,int height,
									boolean addPad){
		
		// Expanding requires both the android content frame and a current parent. Otherwise the
		// method only logs and still returns true.
		FrameLayout root = (FrameLayout) webView.getRootView().findViewById(android.R.id.content);
		FrameLayout bgView = new FrameLayout(webView.getContext());
		ViewGroup parent = (ViewGroup)webView.getParent();

		if(parent!=null && root!=null){
			// bgView consumes every touch, so while the ad is expanded nothing underneath it
			// reacts.
			bgView.setOnTouchListener(new OnTouchListener() { 
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				} 
			    
			});
			if(MBSUtils.isAdInBannerView())if(webView.listener != null)webView.listener.onFullScreenAdWillDisplay(false);
			bgView.setBackgroundColor(Color.TRANSPARENT);
			// Only left and top are applied, as padding. For example, in portrait at density 2 the
			// padding is 0 on the left and 10 px on the top.
			bgView.setPadding(left, top, 0, 0);
			bgView.setId(MRDCreativeView.OPEN_AD_BGVIEW_ID);	
			// If the view is not found among the children, idx ends at max and the holder is
			// appended.
			int idx=0;
			int max = parent.getChildCount();
			for(;idx<max;idx++){
				if(parent.getChildAt(idx) == webView){
					break;
				}
			}	
			holderIndex = idx;
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","setting holder at idx:"+idx+"of max:"+max);
			FrameLayout holder = new FrameLayout(webView.getContext());				
			holder.setId(MRDCreativeView.OPEN_AD_CONTENT_HOLDER_ID);
			ViewGroup.LayoutParams adWebParams = webView.getLayoutParams();
			// An empty holder takes the view's slot with the same params, so siblings in the
			// original parent keep their layout while the view is away. collapseAd finds it again
			// by its id.
			parent.addView(holder,idx,adWebParams);				
			webView.savedLayoutParams = adWebParams;
			
			parent.removeView(webView);	
			
			// A SoftReference lets the parent be collected while the ad is expanded, in which case
			// collapseAd's get() returns null.
			parentRef = new SoftReference<ViewGroup>(parent);
			
			RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			wParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			bgView.addView(webView,wParams);			
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					AdUtils.fullSize(), AdUtils.fullSize());
			
			
			// The black video container is created and added to root once, hidden. It is added
			// before bgView, so bgView draws above it until onShowCustomView hides bgView.
			if(webView.fullscreenHolder == null){
				webView.fullscreenHolder = new FrameLayout(webView.getContext());
				if(webView.fullscreenHolder!=null && root!=null){
					webView.fullscreenHolder.setBackgroundColor(Color.BLACK);
					webView.fullscreenHolder.setId(MRDCreativeView.OPEN_AD_CUSTOM_VIEW_CONTAINER_ID);
					webView.fullscreenHolder.setVisibility(View.GONE);
					root.addView(webView.fullscreenHolder, params);					
				}
			}
			// bgView, which now holds the web view, covers the whole content frame.
			if(root!=null)root.addView(bgView, params);
			
			
			// make sure the landing view gets notified
			webView.loadUrl("javascript:platHandleEvent(0);");	
			// The ad script is told that the view is expanded before focus and listener updates
			// happen.
			webView.requestFocus(View.FOCUS_DOWN);
			
			if(MBSUtils.isAdInBannerView())if(webView.listener != null)webView.listener.onFullScreenAdDisplayed(false);
			webView.setScrollBarsEnabled(true);
		}
		else{
			if(MBSLog.canLogErr())Log.e("RFMCreativeView","parent,content or bgview null");
		}
		
		return true;
	}
	
	/****************************************************************************************************/
	/*
	 * collapse ad from the landing view
	 */
	private static boolean collapseAd(RFMCreativeView webView){		
		
		// Collapsing is keyed on the bgView id. If the view was never expanded, only an error is
		// logged.
		FrameLayout root = (FrameLayout) webView.getRootView().findViewById(android.R.id.content);
		FrameLayout bgView = (FrameLayout) webView.getRootView().findViewById(MRDCreativeView.OPEN_AD_BGVIEW_ID);
		
		if(bgView == null){
			if(MBSLog.canLogErr())Log.e("RFMCreativeView","bgview null");			
		}
		else{
			
			if(MBSUtils.isAdInLandingView())if(webView.listener != null)webView.listener.onFullScreenAdWillDismiss(false);

			bgView.removeView(webView);
			ViewGroup parent = parentRef.get();				
			FrameLayout holder = (FrameLayout) parent.findViewById(MRDCreativeView.OPEN_AD_CONTENT_HOLDER_ID);
	
			root.removeView(bgView);
			webView.requestLayout(); 							
					
			// Inserting at holderIndex pushes the holder to holderIndex + 1. Removing it
			// afterwards restores the original child order, for example slot 2 stays slot 2.
			parent.addView(webView,holderIndex,webView.savedLayoutParams);					
			parent.removeView(holder);
			parent.invalidate();	
			// The reference is cleared so the parent is not kept after the view is back in it.
			parentRef.clear();
			if(MBSUtils.isAdInLandingView())if(webView.listener != null)webView.listener.onFullScreenAdDismissed(false);
			webView.setScrollBarsEnabled(false);
			// make sure the landing view gets notified
			webView.loadUrl("javascript:platHandleEvent(2);");	
			
						
		}
		
		return true;
	}
	
	
	
	private void setScrollBarsEnabled(boolean enabled){
		this.setVerticalScrollBarEnabled(enabled);
		// Only vertical scrolling is toggled, with expand enabling it and collapse disabling it.
		// Horizontal scroll bars stay off in both states.
		this.setHorizontalScrollBarEnabled(false);
	}	
	
	/****************************************************************************************************/
	/******************************* ChromeClient ********************************************************/
	/****************************************************************************************************/
	private final class ChromeClient extends WebChromeClient {
		private RFMCreativeView creativeView;
        private ChromeClient() {
           this.creativeView = RFMCreativeView.this;
        }

        /**
         * The alert is confirmed at once and true is returned, so no dialog appears and the script
         * continues.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
        	if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","JS Alert:"+message);
        	result.confirm();
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {            
            // A new spinner is created each time the WebView asks for a loading indicator.
            return new ProgressBar(creativeView.getContext());
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
        	if(MBSLog.canLogVerbose())Log.v("RFMCreativeView", "in onShowCustomView");
			// Full-screen video is allowed only while expanded, meaning bgView exists and the
			// container was created. Otherwise the request is declined at once through the
			// callback.
			if (creativeView.getRootView().findViewById(MRDCreativeView.OPEN_AD_BGVIEW_ID) == null || creativeView.fullscreenHolder == null) {
				callback.onCustomViewHidden();
				return;
			}
			creativeView.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps bgView's layout while the video covers the screen.
			creativeView.getRootView().findViewById(MRDCreativeView.OPEN_AD_BGVIEW_ID).setVisibility(View.INVISIBLE);
			creativeView.customViewCallback = callback;

			// While one custom view is shown, any further one is declined. The new callback still
			// replaces customViewCallback.
			if (creativeView.customView != null) {
				callback.onCustomViewHidden();
				return;
			}

			creativeView.fullscreenHolder.addView(view);
			creativeView.customView = view;

			creativeView.fullscreenHolder.setVisibility(View.VISIBLE);					
			// Views that are not a FrameLayout are shown without video controls or listeners.
			if (!(view instanceof FrameLayout)) {
				return;
			}

			FrameLayout customViewContainer = (FrameLayout) view;
			
			if (customViewContainer.getFocusedChild() instanceof VideoView) {
				
				creativeView.videoView = (VideoView) customViewContainer.getFocusedChild();
				if(MBSLog.canLogDebug())Log.d("RFMCreativeView", "process video view instance");
				// The context is cast to Activity to set full-screen window flags, so the video
				// view's context must be an Activity.
				creativeView.videoView.setMediaController(new MediaController(creativeView.getContext()));
				((Activity) creativeView.videoView.getContext()).getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// At the end of playback the video is stopped, the WebView is told the view is
				// hidden, the player is released and the container is closed.
				creativeView.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if(MBSLog.canLogDebug())Log.d("RFMCreativeView", "MP onCompletion");
						if(creativeView.videoView != null){
							creativeView.videoView.stopPlayback();							
							creativeView.videoView = null;
						}
						creativeView.customViewCallback.onCustomViewHidden();
						try{
							mp.stop();
							mp.release();
						}catch(Exception e){
							if(MBSLog.canLogErr())Log.v("RFMCreativeView","exception in ending MP");
						}
						ChromeClient.this.onHideCustomView();
					}
					
				});
				
				creativeView.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int err, int xtra) {
						if(MBSLog.canLogDebug())Log.d("RFMCreativeView", 
								String.format("MP onError err:%x,xtra=%x", err,xtra));
						try{
							mp.stop();
							mp.reset();
							mp.release();
						}catch(Exception e){
							if(MBSLog.canLogErr())Log.v("RFMCreativeView","exception in ending MP");
						}
						// Returning false marks the error as unhandled, so the player's default
						// error path runs after the player is released here.
						return false;
					}
				});
				
				
				creativeView.videoView.setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean result = false;
						if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","Custom view container key event:"+keyCode);
						// Back on the video stops playback, notifies the WebView and closes the
						// container. The key is consumed.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
	
							if(v instanceof VideoView){
								VideoView vView = (VideoView) v;
								vView.stopPlayback();
							}
							creativeView.customViewCallback.onCustomViewHidden();
							creativeView.chromeClient.onHideCustomView();
							result = true;
				        }						
						return result;
					}
				});
				
				creativeView.videoView.requestFocus(View.FOCUS_DOWN);
				creativeView.videoView.start();				
			}
        }



        @Override
        public void onHideCustomView() {
            // Nothing happens if no custom view is shown. Otherwise the steps of onShowCustomView
            // are undone, and bgView and the ad view become visible again.
            if (creativeView.customView == null)
                return;            
            creativeView.customView.setVisibility(View.GONE);
            creativeView.fullscreenHolder.removeView(creativeView.customView);
        	creativeView.customView = null;
        	
            creativeView.fullscreenHolder.setVisibility(View.GONE);
            creativeView.getRootView().findViewById(MRDCreativeView.OPEN_AD_BGVIEW_ID).setVisibility(View.VISIBLE);            
            creativeView.setVisibility(View.VISIBLE);            
        }



		@Override	
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","Geolocation prompt");
			// Each origin is denied location access, and the false retain flag means the decision
			// is not remembered.
			callback.invoke(origin,false,false);
		}
    }
	/****************************************************************************************************/
	/******************************* PageClient ********************************************************/
	/****************************************************************************************************/
	private final class PageClient extends WebViewClient {
		private RFMCreativeView creativeView;
		/**
		 * This is set by onReceivedError and cleared by onPageStarted, so onPageFinished reports
		 * success only for loads that had no error.
		 */
		private boolean loadFailed = false;
        private PageClient() {
            this.creativeView = RFMCreativeView.this;
        }
    	/*
		 * override the url loading. Here we receive events from javascript of the loaded ad.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","shd override:"+url);
			boolean ret = false;
			
			// Returning false lets the WebView load about: pages itself.
			if(URLUtil.isAboutUrl(url)){
				if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","Blank page load");
				ret = false;
			}
					
			// tel: links open the dialer
			else if(url.startsWith("tel:")){
				Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    	 	 	    	 	       
			    try {
			        creativeView.getContext().startActivity(call);			       
			        ret = true;
			    } catch (Exception e) {			    	
					Log.e("RFMCreativeView","exception in launching phone activity "+e.getLocalizedMessage());
			        ret = true;
			    }
	 
			}
			// other schemes that are not handled by webview.
			else if(AdUtils.isExternalUrl(url) || AdUtils.isMarketUrl(url)){	 			    			   	    
			    openInExternal(url);
			    ret = true;
			}
			// mbsjs scheme carries event triggers from the loaded html
			else if(url.startsWith("mbsjs")){				
				
				// format is 
				// mbsjs::event::<evtName>::<param>
				String[] params = url.split("::");
				if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","mbsjs evt:"+url);
				if(params.length > 2 && "event".equals(params[1])){
					String evt = params[2];
					if("bannerclick".equals(evt)){
						// Both branches scale by density. At density 2 portrait gives top 10 px
						// and landscape gives top 10 px too, because both top constants are 5 dp.
						if (creativeView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
							ret = expandAd(creativeView, (int)(LEFT * creativeView.density),  (int)(LANDING_TOP * creativeView.density), (int)(LANDING_WIDTH * creativeView.density), (int)(LANDING_HEIGHT * creativeView.density),false);
	                    }
	                    else{
	                    	ret = expandAd(creativeView,  (int)(LEFT * creativeView.density), (int)(TOP * creativeView.density), (int)(WIDTH * creativeView.density), (int)(HEIGHT * creativeView.density),true);
	                    }
					}
					else if("closelanding".equals(evt)){
						ret = collapseAd(creativeView);
					}
					else if("opencusturl".equals(evt)){
						// opencusturl, browser and map need a fourth part. Without one, ret stays
						// false and the WebView loads the mbsjs URL itself.
						if(params.length > 3){
							ret = openInBrowser(params[3]);
						}
					}
					else if("browser".equals(evt)){
						if(params.length > 3){
							openInExternal(params[3]);
							ret = true;
						}
					}
					else if("map".equals(evt)){
						if(params.length > 3){
							openInExternal(params[3]);
							ret = true;
						}
					}
					
				}
				else{
					ret = false;
				}
				
			}

			// http(s) urls open in the in-app browser view
			else if(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)){
				ret = openInBrowser(url);
			}
			else if(url.startsWith("rtb")){
				ret = true;
			}
			else{
				// Any other scheme is loaded explicitly, and false is also returned.
				view.loadUrl(url);
			}
			return ret;
		}

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	
        	if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","onPageStartedurl: " + url);
        	loadFailed = false;
            super.onPageStarted(view, url, favicon);
        }
        
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if(MBSLog.canLogDebug())Log.d("RFMCreativeView","adwebview error:"+description+":code:"+errorCode+":failing url:"+failingUrl);
			// The reason joins the description and the code with no separator, for example
			// "timeout" and -8 give "timeout-8".
			String reason = description+errorCode;
			
			if(MBSLog.canLogDebug())Log.d("RFMCreativeView","Ad request failed:"+reason+":state:"+MBSUtils.getCurrentState());
			loadFailed = true;
			if(creativeView.listener != null)creativeView.listener.onAdLoadFailed(reason);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view,String url){
			String currTitle = view.getTitle();
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","page finished url:"+url+":title:"+currTitle+":height:"+view.getContentHeight());
			if(MBSLog.canLogDebug())Log.d("RFMCreativeView","Ad request success:"+currTitle+":state:"+MBSUtils.getCurrentState());
			// onPageFinished also runs after a failed load, so the flag stops onAdLoaded from
			// following onAdLoadFailed.
			if(!loadFailed && creativeView.listener != null)creativeView.listener.onAdLoaded();
			
			if(MBSLog.canLogVerbose())Log.v("RFMCreativeView","page finished proc");
			super.onPageFinished(view,url);
		}     

    }
	/****************************************************************************************************/
	private final  class DismissReceiver extends BroadcastReceiver {	
		private RFMCreativeView creativeView;
		private DismissReceiver(){
			this.creativeView = RFMCreativeView.this;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When the browser was opened from the landing view, the state steps back. When the
			// state is the landing view, the listener hears both will-dismiss and dismissed with
			// true.
			if("com.syrodex.sdk.mbsad.rfmbrowser.dismissed".equals(action)){
				if(MBSUtils.isTransitionFromBrowserToLanding()){
					MBSUtils.changeStateToPrev("RFMCreativeView");											
				}
				else if(MBSUtils.isAdInLandingView()){
					if(creativeView.listener != null){
						creativeView.listener.onFullScreenAdWillDismiss(true);					
						creativeView.listener.onFullScreenAdDismissed(true);
					}
				}
			}
		}
		
	}


	/****************************************************************************************************/
	public final int getOrientation() {
		// The configuration is read on every call, so a rotation after construction is taken into
		// account.
		int orientation = this.getResources().getConfiguration().orientation;
		return orientation;
	}
}
