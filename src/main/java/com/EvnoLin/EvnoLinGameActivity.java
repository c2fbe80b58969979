/*
 * Bridges a Cocos2d-x native game runtime to Android services: the runtime calls the public
 * methods, and results flow back through the native methods, often queued on the GL thread with
 * runCallback. Each activity lifecycle callback and activity result is forwarded to every
 * SocialHandler in socialHandlers, and the social methods look up a handler by network number.
 * Device id, user id and push token are cached in static fields backed by one private
 * SharedPreferences file. Many hooks (ads, consent, AR, analytics) return false, empty or Unknown
 * here until a subclass overrides them. Nothing can reach the activity through getInstance until
 * onCreate has finished.
 */
package com.EvnoLin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.EvnoLin.abtesting.ABTestingManager;
import com.EvnoLin.notifications.NotificationHelper;
import com.EvnoLin.notifications.ParseDeepLinkActivity;
import com.EvnoLin.social.SocialHandler;
import com.EvnoLin.social.SocialNetworkType;
import com.EvnoLin.social.SocialRequestType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class EvnoLinGameActivity extends Cocos2dxActivity {
	/**
	 * Log tag for most messages; the UI and email methods log under their own literal tag instead.
	 */
	private static final String TAG = "EvnoLinGameActivity";	
	/**
	 * Differs from LEVEL_DATA_DIR only in case; copyShippedConfiguration deletes this directory
	 * under the files dir and then refills the lowercase one.
	 */
	private static final String OLD_LEVEL_DATA_DIR  = "LevelData";
	private static final String LEVEL_DATA_DIR  = "leveldata";
	/**
	 * Set as the last step of onCreate and read by getInstance, so it stays null while onCreate
	 * and the handlers' onCreate run.
	 */
	protected static EvnoLinGameActivity s_instance = null;
	
	// Device and User Defaults
	private static final String SI_USER_DEFAULTS = "SI_USER_DEFAULTS";
	/**
	 * Preference key under SI_USER_DEFAULTS holding the generated device id.
	 */
	private static final String DEFAULT_DEVICE_ID = "DEFAULT_DEVICE_ID";
	/**
	 * Process-wide cache filled lazily by getDeviceId_2; once set it is never reloaded from
	 * preferences.
	 */
	private static String s_deviceId;	
	
	/**
	 * Preference key for the id stored by setUserId.
	 */
	private static final String DEFAULT_USER_ID = "DEFAULT_USER_ID";
	/**
	 * Null until a stored or explicitly set user id exists.
	 */
	private static String s_userId;

	/**
	 * Null until a non-empty token is loaded or setPushToken accepts one; setPushToken only stores
	 * while this is null.
	 */
	protected static String s_pushToken;
	
	/**
	 * Preference key for the persisted push token.
	 */
	private static final String DEFAULT_PUSH_TOKEN = "DEFAULT_PUSH_TOKEN";	

	/**
	 * Returns null before the first onCreate completes, so callers from native code must not run
	 * earlier.
	 */
	public static EvnoLinGameActivity getInstance() {
		return s_instance;
	}
	
    /**
     * Declaration order matches the numbers consentStateValue hands to native code, NotRequired 0
     * up to Initializing 4.
     */
    public enum ConsentState {
        NotRequired,
        Unknown,
        Granted,
        Rejected,
        Initializing
    }
    
    /**
     * Handlers keyed by network type; HashMap iteration order is unspecified, so the order
     * handlers receive a forwarded callback is not defined.
     */
    protected HashMap<SocialNetworkType, SocialHandler> socialHandlers;
	protected NotificationHelper notificationHelper;
	
    /**
     * Stays null until configABTesting runs; loadABProjects, the typed getters, sendEvent and
     * flushEvents call it directly, so configABTesting must come first.
     */
    private ABTestingManager m_abTestingManager;
    
    /**
     * The map is created here, before any subclass constructor body runs, so entries can be added
     * before onCreate forwards its first callback.
     */
    public EvnoLinGameActivity() {
        super();
        socialHandlers = new HashMap<SocialNetworkType, SocialHandler>();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base activity is created first so the native side exists before setGameActivity and
		// setClassLoader hand it this activity and its class loader.
		super.onCreate(savedInstanceState);
		setGameActivity(this);
		setClassLoader(this);

		// Created here, so the notification methods work only after onCreate.
		this.notificationHelper = new NotificationHelper(this);
		
		// First, we set up our device id and ensure this device is persisted
		s_deviceId = getDeviceId_2();
		// May stay null if no user id was ever stored.
		s_userId = getUserId_2();
		// A token persisted in an earlier launch is loaded here, which makes setPushToken ignore
		// later tokens.
		s_pushToken = getPushToken();
		
		// Handlers get onCreate after the ids are loaded but before s_instance is set.
		for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onCreate(savedInstanceState);
        }
		
		// Published last so getInstance only sees a fully created activity.
		s_instance = this;
	}
    
    @Override
    protected void onStart() {
        super.onStart();
        for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onStart();
        }
        
        // If we have a pending deep link, deliver it
        if(ParseDeepLinkActivity.s_pendingDeepLink != null) {
        	handleDeepLink(ParseDeepLinkActivity.s_pendingDeepLink);
        	ParseDeepLinkActivity.s_pendingDeepLink = null;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onResume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onPause();
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onStop();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onDestroy();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent result) {
        // Every handler receives every result whatever its request code, so each one has to match
        // its own codes.
        for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onActivityResult(requestCode, resultCode, result);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (SocialHandler handler : this.socialHandlers.values()) {
        	handler.onSaveInstanceState(outState);
        }
    }
	
	/**
	 * Queues r on the GL thread where the native runtime runs; dialog answers and deep links use
	 * it so the native calls happen on that thread.
	 */
	public void runCallback(Runnable r) {
		super.runOnGLThread(r);
	}
	
	/**
	 * Checks the static cache, then preferences, and only then generates an uppercase random UUID
	 * (36 characters with hyphens) and commits it synchronously, so the same id comes back on
	 * later launches while app data survives.
	 */
	public String getDeviceId_2() {
		if (s_deviceId == null) {
			SharedPreferences prefs = getSharedPreferences(EvnoLinGameActivity.SI_USER_DEFAULTS, Activity.MODE_PRIVATE);
			s_deviceId = prefs.getString(DEFAULT_DEVICE_ID, null);
			
			if (s_deviceId == null) {
				s_deviceId = UUID.randomUUID().toString().toUpperCase();
				
				// Store the results
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(DEFAULT_DEVICE_ID, s_deviceId);
				editor.commit();
			}
		}
		
		return s_deviceId;
	}
	
	/**
	 * Also names the shipped configuration asset and appears in the store URL and support email.
	 */
	public String getPkgName() {
		return getContext().getPackageName();
	}
	
	/**
	 * Empty string when the package lookup fails.
	 */
	public String getAppVersion() {
		try {
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/**
	 * The integer versionCode as text, for example 42 becomes "42"; empty string when the lookup
	 * fails.
	 */
	public String getAppVersionCode() {
		try {
			return Integer.toString(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode);
		}
		catch(PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	public abstract int getIcon();
	public abstract int getNotificationIcon();
	public abstract String getName();
	
	/**
	 * Masks the size bits out of screenLayout: SMALL and NORMAL keep the default "SD", LARGE and
	 * XLARGE give "HD", UNDEFINED gives an empty string; for example size bits equal to
	 * SCREENLAYOUT_SIZE_LARGE select "HD".
	 */
	public String getSuggestedResolution() {
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        
		Log.d(TAG, "Device Screen Size: " + Integer.toString(screenSize));
		
		// Default to SD
		String ret = "SD";
        switch(screenSize) {
	        case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
	        	ret = "";
	        	break;

	        case Configuration.SCREENLAYOUT_SIZE_LARGE:
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	        	ret =  "HD";
	            break;
        }
        
        return ret;
	}
	
    /**
     * Always false here, whatever the screen size; a subclass can override it.
     */
    public boolean isDeviceConsideredTablet()
    {
    	return false;
    }
	
	/**
	 * A stored empty string counts as no token, so the method still returns null.
	 */
	public String getPushToken() {
		if (s_pushToken == null) {
			SharedPreferences prefs = getSharedPreferences(EvnoLinGameActivity.SI_USER_DEFAULTS, Activity.MODE_PRIVATE);
			String pushToken = prefs.getString(DEFAULT_PUSH_TOKEN, null);
			if (pushToken != null && pushToken.length() > 0) {
				s_pushToken = pushToken;
			}
		}
		
		return s_pushToken;
	}
	
	/**
	 * Native notification sent by setPushToken after a new token is saved, on the caller's thread
	 * rather than through runCallback.
	 */
	private native void pushTokenRegistered();
	
	/**
	 * Accepts only the first non-null token while none is cached, saves it, then tells the native
	 * side; when a token is already cached, later tokens are neither saved nor reported.
	 */
	public void setPushToken(String pushToken) {
		if (pushToken != null && s_pushToken == null) {
			s_pushToken = pushToken;
			SharedPreferences prefs = getSharedPreferences(EvnoLinGameActivity.SI_USER_DEFAULTS, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(DEFAULT_PUSH_TOKEN, s_pushToken);
			editor.commit();
			pushTokenRegistered();
		}
	}
	
	/**
	 * Null is ignored, so a stored id cannot be cleared here; any other value replaces the cached
	 * and stored id.
	 */
	public void setUserId(String userId) {
		Log.d(TAG, "Setting user id: " + userId);
		if (userId == null) {
			return;
		}

		s_userId = userId;
		SharedPreferences prefs = getSharedPreferences(EvnoLinGameActivity.SI_USER_DEFAULTS, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(DEFAULT_USER_ID, s_userId);
		editor.commit();
	}
	
	/**
	 * Reads preferences only while the cache is null; returns null when no id has been stored.
	 */
	public String getUserId_2() {
		if (s_userId == null) {
			SharedPreferences prefs = getSharedPreferences(EvnoLinGameActivity.SI_USER_DEFAULTS, Activity.MODE_PRIVATE);
			s_userId = prefs.getString(DEFAULT_USER_ID, null);
		}
		
		return s_userId;
	}
	
	/**
	 * ISO language of the default locale, for example "en"; empty string if none can be read.
	 */
	public String getLanguageCode() {
		try
        {
			String language = Locale.getDefault().getLanguage();
            if (null != language)
            {
            	return language;
            }
        }
        catch (Exception e)
        {
        }
        
        return "";
	}
	
	/**
	 * Locale's toString form, for example "en_US" with the country or "en" without it.
	 */
	public String getFullLanguageCode()
    {   
        try
        {
        	String locale = Locale.getDefault().toString();
            if (null != locale)
            {
            	return locale;
            }
        }
        catch (Exception e)
        {
        }
        
        return "";
    }
	
	/**
	 * Currency.getInstance throws for a locale with no supported country (plain "en", say), which
	 * falls through to the empty string.
	 */
	public String getLocalCurrencyCode() {
		String ret = "";
		
		try
        {
			Currency currency = Currency.getInstance(Locale.getDefault());
            if (null != currency)
            {
            	ret = currency.getCurrencyCode();
            }
        }
        catch (Exception e)
        {
        }
		
		return ret;
	}
	
	/**
	 * Formats with the default locale's currency, for example 1.99f gives "$1.99" under en_US;
	 * empty string on any exception.
	 */
	public String getLocalCurrency(float value) {
		try
		{
			NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
			if (null != format)
			{
				return format.format(value);
			}
		}
		catch (Exception e)
		{
		}
		
		return "";
	}
 
	/**
	 * Copies <package>.json from assets only when no copy exists yet, so an existing file is kept,
	 * then deletes the old level directory and copies every asset under leveldata, overwriting
	 * earlier copies on each call.
	 */
	public void copyShippedConfiguration() {
		String shippedConfigName = getPkgName() + ".json";
		
		try {
			// Test for presence of shipped configuration
			String configPath = getContext().getFilesDir() + "/" + shippedConfigName;
			
			File file = new File(configPath);        	
        	// Only a missing config is restored; an existing one is never overwritten here.
        	if(!file.exists()) {
        	    // Pull the shipped configuration from our assets directory
        		Log.d(TAG, "Master config file doesn't exist, trying to copy from bundle.");
        		
        		try {
	        		// A missing asset throws FileNotFoundException, caught just below; other
	        		// IOExceptions reach the outer catch and skip the level data steps.
	        		InputStream in = getContext().getAssets().open(shippedConfigName);
	        		OutputStream out = new BufferedOutputStream(new FileOutputStream(configPath));
	        		        		
	        		// Copy the shipped asset over
	        		byte[] buffer = new byte[1024];
	        		// Only bytesRead bytes are written each pass, so the last partial block is not
	        		// padded.
	        		int bytesRead = -1;
	                while ((bytesRead = in.read(buffer)) != -1) {
	                	out.write(buffer, 0, bytesRead);
	                }
	                
	        		out.flush();
	        		out.close();
	        		in.close();
        		}
        		catch(FileNotFoundException e) {
        			Log.e(TAG, "Got an error copying master config file! " + e.toString());
        		}
        	}
        
        	// Remove the old level data
        	deleteDir(new File(getContext().getFilesDir() + "/" + OLD_LEVEL_DATA_DIR));
        	
        	// Create the level data directory if it doesn't already exist
        	file = new File(getContext().getFilesDir() + "/" + LEVEL_DATA_DIR); 
        	// mkdir creates a single level, which is enough because the files dir is its parent.
        	if(!file.exists()) {
        		file.mkdir();
        	}
        	
        	// Copy new level data
			String [] files = getContext().getAssets().list(LEVEL_DATA_DIR);
			for(String filename : files) {
				// A missing single file is logged and the loop goes on with the next name.
				try {
					InputStream in = getContext().getAssets().open(LEVEL_DATA_DIR + "/" + filename);
					// FileOutputStream truncates an existing file, so each call replaces every
					// shipped level file with the bundled version.
					OutputStream out = new BufferedOutputStream(new FileOutputStream(getContext().getFilesDir() + "/" + LEVEL_DATA_DIR + "/" + filename));
	        		        		
					// Copy the shipped asset over
					byte[] buffer = new byte[1024];
					int bytesRead = -1;
				    while ((bytesRead = in.read(buffer)) != -1) {
				    	out.write(buffer, 0, bytesRead);
				    }
				            
					out.flush();
					out.close();
					in.close();
				}
				catch(FileNotFoundException e) {
					Log.e(TAG, "Got an error copying leveldata file! " + e.toString());
				}
			}

		} catch (IOException e) {
			Log.e(TAG, "Got an error copying shipped configuration! " + e.toString());
		}
	}
	
	/**
	 * Reports availMem, the memory currently available, not the device total, divided by 1048576
	 * with integer division; 1610612736 bytes gives "1536"; any exception gives "0".
	 */
	public String getDeviceRAMinMB() {
		try {
			String ret = "0";
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			long availableMegs = (mi.availMem / 1048576L);
			Log.d(TAG, "Physical Memory: " + availableMegs);
			ret = Long.toString(availableMegs);
			return ret;
		}
		catch (Exception e)
		{
			return "0";
		}
	}
	
	/**
	 * Started through getInstance rather than this, so it needs onCreate to have completed.
	 */
	public void openUrl(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		getInstance().startActivity(i);
	}
	
	public String getAppStoreUrl() {
		return "market://details?id=" + getPackageName();
	}
	
	/**
	 * True when any network reported by the connectivity service is in state CONNECTED; false when
	 * the service or the list is missing.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivtyMgr = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivtyMgr != null) { 
			NetworkInfo[] netInfo = connectivtyMgr.getAllNetworkInfo();
			if (netInfo != null)
				for (int i = 0; i < netInfo.length; i++)
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
		}
			
		return false;
	}
	
	/**
	 * Set by setSplashView and cleared by removeSplashView.
	 */
	protected View splashView = null;
    /**
     * Posted to the UI thread because views may only change there; the null check makes repeat
     * calls do nothing.
     */
    public void removeSplashView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Remove the view
                if(EvnoLinGameActivity.this.splashView != null) {
                    // The view was added to mFrameLayout by setSplashView, so it is removed from
                    // that same layout.
                    EvnoLinGameActivity.this.mFrameLayout.removeView(EvnoLinGameActivity.this.splashView);
                    EvnoLinGameActivity.this.splashView = null;
                }
            }
        });
    }
    
    /**
     * Builds a mailto URI whose body lists the package, version name and code, and user id (the
     * text "null" when none is stored), then lets the user pick a mail app.
     */
    public void composeCSEmail() {
    	String subject = "MIRLOM Support";
    	String body = "<br><br>--- Please reply above this line ---" + 
    				  "<br>App: " + getPkgName() +
    				  "<br>Platform: Android" +
    				  "<br>Build: " + getAppVersion() + " (" + getAppVersionCode() + ")" +
    				  "<br>UID: " + getUserId_2();
		// Uri.encode percent-encodes spaces, ampersands and the HTML breaks so the body cannot
		// split the query string.
		String urlString = "mailto:support@studio.example?subject=" +
	    				   Uri.encode(subject) + "&body=" + Uri.encode(body);
		
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setAction(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse(urlString));
		
		try {
			// The chooser is shown even with one candidate; with none, the exception below is only
			// logged.
			startActivity(Intent.createChooser(emailIntent, "Send Email Using: "));
		}
		catch(ActivityNotFoundException e) {
			Log.e("cocos2d-x EvnoLinGameActivity", "composeCSEmail - No email clients are available!");
		}
    }

    /**
     * Native callback reporting that the named asset pack can be used.
     */
    public native void onAssetPackAvailable(String name);

    /**
     * The asset pack, interstitial, incentivized video and offer wall methods below return false
     * or empty here, so native code sees nothing as available unless a subclass overrides them.
     */
    public boolean hasAssetPack(String name) {
        return false;
    }

    public String getAssetPackPath(String name) {
        return "";
    }

    public boolean loadInterstitial() {
        return false;
    }

    public boolean isInterstitialLoaded() {
        return false;
    }

    public boolean showInterstitial() {
        return false;
    }

    public boolean isIncentivizedVideoLoaded(boolean forceReload) {
        return false;
    }

    public boolean loadIncentivizedVideo() {
        return false;
    }

    public boolean showIncentivizedVideo() {
        return false;
    }

    public boolean loadOfferWall(final String placementId) {
        return false;
    }

    public boolean isOfferWallLoaded(final String placementId) {
        return false;
    }

    public boolean showOfferWall(final String placementId) {
        return false;
    }

    /**
     * Native callbacks for the video and offer wall flows.
     */
    public native void incentivizedVideoWillStart();

    public native void incentivizedVideoPlayed();

    public native void incentivizedVideoCompleted(boolean success, int reward);

    public native void offerWallStarted();

    public native void offerWallFinished();

    /**
     * Analytics and crash-report hooks below do nothing here.
     */
    public void setNativeValue(String name, int value) {

    }

    public void trackEvent(String trackName, String proprties, int value) {

    }

    public void setCrashInt(String key, int value) {

    }

    public void setCrashFloat(String key, float value) {

    }

    public void setCrashBool(String key, boolean value) {

    }

    public void setCrashString(String key, String value) {

    }

    public void crashLog(String message) {

    }

    /**
     * Unknown here, so consentStateValue returns 1 unless this is overridden.
     */
    public ConsentState consentState() {
        return ConsentState.Unknown;
    }

    /**
     * Maps each state to its declaration position, for example Granted gives 2; an override must
     * not return null, since switching on null throws NullPointerException.
     */
    public int consentStateValue() {
        int ret = 0;
        switch (consentState()) {
            case NotRequired :
                ret = 0;
                break;
            case Unknown :
                ret = 1;
                break;
            case Granted :
                ret = 2;
                break;
            case Rejected :
                ret = 3;
                break;
            case Initializing :
                ret = 4;
                break;
            default :
                break;
        }

        return ret;
    }

    /**
     * Consent and user-property hooks below do nothing here.
     */
    public void grantConsent() {

    }

    public void rejectConsent() {

    }

    public void trackAttributionEvent(String eventName, String customProperties) {

    }

    public void updateUserProperty(String name, int value) {

    }

    public void updateUserProperty(String name, String value) {

    }

    public void addMessagingTag(String tag, boolean subscribed) {

    }

    public void removeMessagingTag(String tag) {

    }

    /**
     * Null is ignored; unlike removeSplashView this touches mFrameLayout directly, so it has to be
     * called on the UI thread.
     */
    public void setSplashView(View view) {
        if(view != null) {
            splashView = view;
            mFrameLayout.addView(splashView);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.e("cocos2d-x EvnoLinGameActivity", "onCreateView ");
        final Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
        configUI(glSurfaceView);
        return glSurfaceView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        Log.e("cocos2d-x EvnoLinGameActivity", "onWindowFocusChangedSI "+ hasFocus);
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            configUI(getGLSurfaceView());
        }
    }

    public void configUI(Cocos2dxGLSurfaceView view) {
        Log.e("cocos2d-x EvnoLinGameActivity", "configUI ");
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19, so older systems keep their bars.
        if (Build.VERSION.SDK_INT >= 19) {
            hideSystemUI(view);
        }
    }

    private void hideSystemUI(Cocos2dxGLSurfaceView view) {
        Log.e("cocos2d-x EvnoLinGameActivity", "hideSystemUI ");
        // Set the sticky IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                       | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                       | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                       | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                       | View.SYSTEM_UI_FLAG_FULLSCREEN
                                       | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * AR hooks below do nothing or report false here.
     */
    public void endAR() {

    }

    public void startAR() {

    }

    public boolean isARSupported() {
        return false;
    }

    public boolean isARDownloaded() {
        return false;
    }

    public boolean isARRunning() {
        return false;
    }

    /**
     * Built on the UI thread and not cancelable, so the user must press a button; the positive one
     * opens the home screen, which backgrounds the app without finishing it, and no native
     * callback follows either choice.
     */
    public void showQuitDialog(final String title, final String message, final String positiveButton, final String negativeButton) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(false);

                // Yes button
                builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss the dialog and return to home screen
                        dialog.dismiss();

                        // ACTION_MAIN with CATEGORY_HOME launches the home screen.
                        Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN);
                        mainActivityIntent.addCategory(Intent.CATEGORY_HOME);
                        getInstance().startActivity(mainActivityIntent);
                        return;
                    }
                });

                // No button
                builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Native callback receiving the yes/no answer.
     */
    public native void showYesNoDialogComplete(boolean yes);
    /**
     * Since the dialog cannot be cancelled, each shown dialog gives exactly one call to
     * showYesNoDialogComplete, true for positive and false for negative, queued on the GL thread.
     */
    public void showYesNoDialog(final String title, final String message, final String positiveButton, final String negativeButton) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getInstance());
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setCancelable(false);

                // Yes button
                builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismiss the dialog
                        dialog.dismiss();

                        // Callback to runtime
                        runCallback(new Runnable() {
                            public void run() {
                                showYesNoDialogComplete(true);
                            }
                        });
                    }
                });

                // No button
                builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Callback to runtime
                        runCallback(new Runnable() {
                            public void run() {
                                showYesNoDialogComplete(false);
                            }
                        });
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    
    /**
     * For example "," under en_US and "." under de_DE.
     */
    public String getLocaleGroupingSeparator() {
    	DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.getDefault());
    	return String.valueOf(formatSymbols.getGroupingSeparator());
    }
    
    /**
     * For example "." under en_US and "," under de_DE.
     */
    public String getLocaleDecimalSeparator() {
    	DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.getDefault());
    	return String.valueOf(formatSymbols.getDecimalSeparator());
    }
    
    /**
     * The number is turned into a SocialNetworkType; when no handler is registered for that type
     * the call does nothing and reports nothing back.
     */
    public void socialConnectToNetwork(int networkInt, String message) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.connect(message);
    	}
    }
    
    public void socialDisconnectFromNetwork(int networkInt) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.disconnect();
    	}
    }
    
    /**
     * False when no handler is registered for the network.
     */
    public boolean socialIsConnected(int networkInt) {
    	boolean ret = false;
    	
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		ret = socialHandler.isConnected();
    	}
    	
    	return ret;
    }
    
    /**
     * Native callbacks handlers use to report users, friends and results of connect, request,
     * post, permission and quest operations.
     */
    public native void socialSetCurrentUser(int networkInt, String userInfo) ;
    public native void socialSetFriends(int networkInt, String friendList);
    public native void socialCompletedConnectedToNetwork(int networkInt, boolean success, boolean cancelled);
    public native void socialCompletedDisconnectedFromNetwork(int networkInt, boolean success);
    public native void socialCompletedSendRequests(int networkInt, int successful, int failed, boolean cancelled, String requestId);
    public native void socialCompletedPost(int networkInt, int successful, boolean cancelled);
    public native void socialCompletedPermissionRequest(int networkInt, boolean success);
    public native void socialSyncError(int networkInt, String error);
    public native void socialCompletedQuest(int networkInt, String questId);
    
    /**
     * Empty string when no handler is registered.
     */
    public String socialNetworkAccessToken(int networkInt) {
    	String ret = "";
    	
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		ret = socialHandler.accessToken();
    	}
    	
    	return ret;
    }
    
    public void socialSyncNetwork(int networkInt) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.sync();
    	}
    }
    
    /**
     * requestTypeInt goes to the handler as a raw int, while userTypeInt is the value converted
     * through SocialRequestType.fromInteger.
     */
    public void socialSendRequests(int networkInt, int requestTypeInt, int userTypeInt, String description) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.sendRequests(requestTypeInt, SocialRequestType.fromInteger(userTypeInt), description);
    	}
    }
    
    public void socialPost(int networkInt, int postTypeInt, String description, boolean preCache) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.post(postTypeInt, description, preCache);
    	}
    }
    
    public void reportLeaderboardScore(int networkInt, String leaderboard, long score) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.reportLeaderboardScore(leaderboard, score);
    	}
    }
    
    public void reportAchievementProgress(int networkInt, String achievement, float progress) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.reportAchievementProgress(achievement, progress);
    	}
    }

    /**
     * False when no handler is registered, otherwise the handler's own answer.
     */
    public boolean setAchievmentBannerEnabled(int networkInt, boolean isEnabled) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		return socialHandler.setAchievmentBannerEnabled(isEnabled);
    	}

    	return false;
    }

    public void socialShowAchievements(int networkInt) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.showAchievements();
    	}
    }
    
    /**
     * False when no handler is registered.
     */
    public boolean socialHasUserGrantedPermission(int networkInt, String permission) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		return socialHandler.hasGrantedPermission(permission);
    	}

    	return false;
    }
    
    public void socialRequestNewPermission(int networkInt, String permission, boolean asSender) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.requestNewPermission(permission, asSender);
    	}
    }
    
    public void socialSendInvites(int networkInt) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.sendInvites();
    	}
    }

    public void socialSubmitQuestEvent(int networkInt, String questId, int count) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.submitQuestEvent(questId, count);
    	}
    }

    public void socialShowQuests(int networkInt) {
    	SocialNetworkType network = SocialNetworkType.fromInteger(networkInt);
    	SocialHandler socialHandler = socialHandlers.get(network);
    	if (socialHandler != null) {
    		socialHandler.showQuests();
    	}
    }
    
    /**
     * Delegates to the helper created in onCreate; id and delay are passed unchanged.
     */
    public void scheduleLocalNotification(int id, String message, int delay) {
    	this.notificationHelper.scheduleLocalNotification(id, message, delay);
    }
    
    public void cancelLocalNotification(int id) {
    	this.notificationHelper.cancelLocalNotification(id);
    }
    
    public void cancelAllLocalNotifications() {
    	this.notificationHelper.cancelAllLocalNotifications();
    }
    
    private native void nativeHandleDeeplink(String deepLink);
    /**
     * Queued on the GL thread so the native handler runs where the game state lives, whatever
     * thread the link arrives on.
     */
    public void handleDeepLink(final String deepLink) {
    	runCallback(new Runnable() {
            public void run() {
            	nativeHandleDeeplink(deepLink);
            }
    	});
    }
    
    /**
     * Empty string unless external storage is mounted read-write.
     */
    public String getExternalStorageDirectory() {
    	String state = Environment.getExternalStorageState();
    	
    	if (state.equals(Environment.MEDIA_MOUNTED)) {
    	    return Environment.getExternalStorageDirectory().getAbsolutePath();
    	}
    	
    	return "";
    }
    
    /**
     * Only the first call creates and configures the manager; later calls log an error and ignore
     * their key and URL.
     */
    public void configABTesting(String apikey, String updateUrl) {
    	if (this.m_abTestingManager == null) {
    	    this.m_abTestingManager = new ABTestingManager();
    	    this.m_abTestingManager.configABTesting(apikey, updateUrl, getContext());
    	}
    	else {
    		Log.e(TAG, "ab testing already initiated");
    	}
    }

    public void loadABProjects(String projectsJSON) {
    	this.m_abTestingManager.loadABProjects(projectsJSON);
    }
    
    public String getString(String key) {
    	return this.m_abTestingManager.getString(key);
    }
    
    public int getInt(String key) {
    	return this.m_abTestingManager.getInt(key);
    }
    
    public double getDouble(String key) {
    	return this.m_abTestingManager.getDouble(key);
    }
    
    public boolean getBool(String key) {
    	return this.m_abTestingManager.getBool(key);
    }
    
    public void sendEvent(String eventName) {
    	this.m_abTestingManager.sendEvent(eventName);
    }
    
    public void flushEvents() {
    	m_abTestingManager.flushEvents();
    }
    
    /**
     * Maps 1 to CAMERA and 2 to WRITE_EXTERNAL_STORAGE, any other number returns false; below API
     * 23 this returns true without checking.
     */
    public boolean checkPermissions(int permissionType, boolean request) {
    	String permission = null;
    	// 1 = camera, 2 = write external storage
    	switch(permissionType) {
    		case 2:
    			permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    			break;
    		case 1:
    			permission = Manifest.permission.CAMERA;
    			break;
    		default:
    			return false;
    	}
    	
    	
		try {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	    int permissionState = ContextCompat.checkSelfPermission(this, permission);
	    	    if (permissionState != PackageManager.PERMISSION_GRANTED) {
	    	    	// The request uses permissionType as its request code and its answer arrives
	    	    	// later, so this call still returns false; for example checkPermissions(1,
	    	    	// true) without camera access requests CAMERA with code 1 and returns false.
	    	    	if (request) {
	    	    		requestPermissions(new String[] {permission},
    	                    permissionType);
	    	    	}
	    	        return false;
	    	    }
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
    	return true;
    }

    /**
     * Throws on whatever thread calls it.
     */
    public void forceCrash() {
    	throw new RuntimeException("This is a forced crash!");
    }

    /**
     * Deletes depth first and stops with false at the first child that cannot be deleted; a path
     * that does not exist also gives false.
     */
    protected boolean deleteDir(File dir) {
    	if (dir.exists() && dir.isDirectory()) {
    	    String[] children = dir.list();
    	    for (int i = 0; i < children.length; i++) {
    	        boolean success = deleteDir(new File(dir, children[i]));
    	        if (!success) {
    	            return false;
    	        }
    	    }
    	}

    	// The directory is now empty or this is a file so delete it
    	return dir.delete();
    }
    
    /**
     * Registered with the native side at the start of onCreate.
     */
    private native void setClassLoader(Context classLoader);
    private native void setGameActivity(EvnoLinGameActivity activity);
}
