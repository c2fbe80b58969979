/*
 * Hosts the game activity and connects it to outside services. onCreate registers social handlers,
 * builds the billing helper and the Facebook event logger, and sets up IronSource with this class
 * as listener for rewarded video, interstitial and offerwall callbacks. It then asks Play for the
 * state of the pack_match3 asset pack. SDK callbacks hand results to the game through
 * runOnGLThread, while ad display calls are posted to the UI thread. Rewarded payment uses the
 * shared m_RewardPlacement and m_RewardVideoClosed fields, which are reset each time a video
 * opens. Analytics go to Firebase and Facebook, and a device id is cached in a static field and
 * saved in shared preferences.
 */
package com.fenvelio.loveofmoney;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import com.EvnoLin.FacebookEnabledActivity;
import com.EvnoLin.LoveOfMoney.R;
import com.EvnoLin.EvnoLinGameActivity;
import com.EvnoLin.social.FacebookHandler;
import com.EvnoLin.social.GameServicesHandler;
import com.EvnoLin.social.SocialNetworkType;
import com.EvnoLin.store.GooglePlayHelper;
import com.EvnoLin.util.DictionaryUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.RuntimeExecutionException;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three IronSource listener interfaces itself, so the SDK calls back into this
 * activity instance registered in onCreate.
 */
public class LoveOfMoney extends SwipeGameActivity 
	implements RewardedVideoListener, InterstitialListener, OfferwallListener
{
	private static final int AWS_CLICK_ANALYTICS = 3;
	private static final int AWS_MONEYMATCH_ANALYTICS = 2;
	private static final int FACEBOOK_PANDA_ANAYTLICS = 4;
	
    /**
     * Handed unchanged to the GooglePlayHelper constructor in onCreate.
     */
    public static final String GooglePlayBase64PublicKey = "YOUR_GOOGLE_PLAY_BASE64_PUBLIC_KEY";
    
	private static final String TAG = "LoveOfMoney(Activity)";
	
	
    /**
     * Null until onCreate builds it, so onActivityResult relies on onCreate having run first.
     */
    private GooglePlayHelper m_googlePlayHelper  = null;
    /**
     * Holds the data Intent of the last activity result that the billing helper reported as
     * handled.
     */
    protected Intent 				m_lastResponseIntent;
    
    /**
     * Stays null until onCreate; trackEvent checks for null and then skips the Facebook half of
     * its reporting.
     */
    protected AppEventsLogger	    m_fbEventsLogger = null;
    
    /**
     * Static, so the alternation in showInterstitial carries across activity instances within the
     * same process.
     */
    private static boolean			openStoreNext = false;
    
    /**
     * Set early in onCreate and returned by getInstance; the loading-error dialog uses it as its
     * context.
     */
    private static LoveOfMoney 		me;
    
    /**
     * Static cache for getDeviceId_2; once set, later calls skip shared preferences entirely.
     */
    protected static String uniqueID = null;
    
	/**
	 * Placement from the latest reward callback; non-null means a reward is still owed to the
	 * game.
	 */
	protected Placement 			m_RewardPlacement 	= null;
	
	/**
	 * Volatile because it is written on the GL thread and in SDK callbacks and read inside GL
	 * runnables.
	 */
	private volatile boolean		m_RewardVideoClosed	= false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG,"onCreate()");
		
		// The same id is given to Crashlytics, Firebase Analytics and IronSource, so reports from
		// all three can be matched.
		String userId_2 = getUserId_2();
		
        FirebaseCrashlytics.getInstance().setUserId(userId_2);
        FirebaseAnalytics.getInstance(this).setUserId(userId_2);

        // Assigned before super.onCreate, so getInstance already returns this activity while the
        // superclass setup runs.
        me = this;
        
        GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    	
        PackageManager pm = this.getPackageManager();
    	String packageName = getPackageName();
    	try {
			int versionCode = pm.getPackageInfo(packageName, 0).versionCode;
	        String.format("%d", versionCode);
			} 
    	catch (PackageManager.NameNotFoundException e) 
    	{
			e.printStackTrace();
		}
    	
        FacebookHandler theFBH = new FacebookHandler(this);
        GameServicesHandler theGSH = new GameServicesHandler(this);
        
        // Both handlers go into socialHandlers before super.onCreate runs; checkAccessToken is
        // only called after super.onCreate returns.
        socialHandlers.put(SocialNetworkType.FACEBOOK,theFBH);
        socialHandlers.put(SocialNetworkType.GOOGLE_PLUS,theGSH);
        
        super.onCreate(savedInstanceState);
        
        theFBH.checkAccessToken();
        
        // The helper must be initialised here, because onActivityResult calls it with no null
        // check.
        m_googlePlayHelper = new GooglePlayHelper(GooglePlayBase64PublicKey,this);
        
        m_googlePlayHelper.init();
        
        m_fbEventsLogger = AppEventsLogger.newLogger(this);
        
        // Listeners are set before IronSource.init so no callback from initialisation is missed.
        IronSource.setRewardedVideoListener (this);
        IronSource.setInterstitialListener (this);
        IronSource.setOfferwallListener (this);
        
        IronSource.setUserId(userId_2);
        
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        
        // Consent is passed as false and the do_not_sell flag as true before init, so these
        // settings apply from the first ad request.
        IronSource.setConsent(false);
        IronSource.setMetaData("do_not_sell","true");
        IronSource.setMetaData("is_deviceid_optout","false");
        IronSource.setMetaData("is_child_directed","false");
        
        String appKey = "YOUR_IRONSOURCE_APP_KEY";
        IronSource.init(this, appKey);

		IronSource.shouldTrackNetworkState(this, true);

        // Building with no detections installs an empty VM policy, replacing whatever VM checks
        // were active before.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);
        
        try 
        {
			// Any failure here is caught together with the pack query and logged, so a missing
			// asset pack service does not stop onCreate; assetPackManager then stays null.
			Context ctx = createPackageContext("com.EvnoLin.LoveOfMoney", 0);
			
            assetPackManager = AssetPackManagerFactory.getInstance(ctx);
            
            getAssetPacks();
	    } 
        catch (Exception e)
        {
	    	AP_LOG(e.getMessage(), e);
		}

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	Log.d(TAG,"onActivityResult("+requestCode+","+resultCode+","+data);
    	

    	// The billing helper gets first refusal; only results it does not claim reach the
    	// superclass handler.
    	if (!m_googlePlayHelper.handleActivityResult(requestCode, resultCode, data))
    	{
    	    super.onActivityResult(requestCode, resultCode, data);
    	}
    	else
    	{
        	Log.d(TAG,"onActivityResult handled by IABUtil.");
        	this.m_lastResponseIntent = data;
    	}
    	
    }
    
 
  
    private void	AP_LOG(String msg) 
    {
    }

    /**
     * Writes the full stack trace of t to the debug log under TAG, so failures in the asset pack
     * code can be traced.
     */
    private void	AP_LOG(String msg, Throwable t)
    {
		AP_LOG(msg);

		StringWriter stringWriter = new StringWriter();
		PrintWriter  printWriter = new PrintWriter(stringWriter);
		t.printStackTrace(printWriter);
		Log.d(TAG, stringWriter.toString());	
    }
    
    
    private AssetPackManager 	assetPackManager;
    /**
     * Asynchronous: the pack state arrives later in onComplete, so this method returns before any
     * download starts or any availability is reported.
     */
    public  void 				getAssetPacks()
	{
    	AP_LOG("getAssetPacks");
        // Gets the asset pack states for the specified pack names.
        Task<AssetPackStates> task = assetPackManager.getPackStates(Collections.singletonList("pack_match3"));
        
        task.addOnCompleteListener
        (new OnCompleteListener<AssetPackStates>() 
        	{
        		@Override
        		public void onComplete(Task<AssetPackStates> task) 
        		{
        			try 
        			{
        	            // Gets the current asset pack state.
        	            AssetPackState match3AssetPackState = task.getResult().packStates().get("pack_match3");
        	            
        	            String packName = "pack_match3";
        	            
        	            AP_LOG(match3AssetPackState.toString());
        	            // Only two states act: NOT_INSTALLED starts a download through
        	            // fetchAssetPack and COMPLETED reports the pack ready. Every other state,
        	            // such as DOWNLOADING, is left alone for this query.
        	            switch (match3AssetPackState.status()) 
        	            {
        	                case AssetPackStatus.NOT_INSTALLED:
        		                // Asset pack is not downloaded yet.
        	                    // Request the asset pack download.
       	                         fetchAssetPack(packName); 
        	                    break;
        	                case AssetPackStatus.COMPLETED:
        	                	AP_LOG("calling onAssetPackAvailable");
        	                	// Asset pack is ready to use. 
        	                   onAssetPackAvailable(packName);
        	                    break;
        	            }
			
        			}
        			catch(RuntimeExecutionException e)
        			{
        				// getResult throws RuntimeExecutionException when the state query failed;
        				// it is logged and no fetch or availability call follows.
        				AP_LOG(e.getMessage(), e);
        			}
        		}
        	}
        );
       
    }
    
    @Override
    public boolean hasAssetPack(String name)
    {
    	AP_LOG("hasAssetPack: " + name);
        // Availability is decided only by whether Play returns a location for pack_match3; a null
        // location means not available.
        AssetPackLocation assetPackPath = assetPackManager.getPackLocation("pack_match3");
        if (assetPackPath != null)
        {
        	AP_LOG("hasAssetPack: " + assetPackPath.toString());
        }
        else
        {
        	AP_LOG("hasAssetPack: location is null");
        }
    	return (assetPackPath != null);
    }
    
    @Override
    public String getAssetPackPath(String name)
    {
    	AP_LOG("getAssetPackPath: " + name);
    	// Falls through to an empty string whenever hasAssetPack reports false, so callers must
    	// treat an empty path as not loaded.
    	if (hasAssetPack (name))
    	{
	    	AssetPackLocation assetPackPath = assetPackManager.getPackLocation("pack_match3");
	    	String path = assetPackPath.assetsPath();
	    	AP_LOG("getAssetPackPath: name: " + name + " path: " + path);
	    	return path;
    	}
    	AP_LOG("getAssetPackPath: name: " + name + " not loaded.");
    	return "";
    }
    
    private void fetchAssetPack(final String packName)
	{
    	AP_LOG("fetchAssetPack: " + packName);
		// fetch only requests the download; progress and completion are reported to the listener
		// registered on the next statement.
		assetPackManager.fetch(Collections.singletonList(packName));
	
		assetPackManager.registerListener(new AssetPackStateUpdateListener() 
		{
		    @Override
		    public void onStateUpdate(AssetPackState assetPackState) 
		    {
		        switch (assetPackState.status()) 
		        {
		            case AssetPackStatus.PENDING:
		            	AP_LOG("onStateUpdate: " + packName + " status: PENDING");
		                // Asset pack download is pending.
		                break;
		            case AssetPackStatus.DOWNLOADING:
		            	long downloaded = assetPackState.bytesDownloaded();
		                long total = assetPackState.totalBytesToDownload();
		                // Done in double arithmetic, so 5,000,000 of 20,000,000 bytes gives 25.00;
		                // a total of zero yields NaN or Infinity rather than an exception.
		                double percent = 100.0 * downloaded / total;
		                
		                AP_LOG("onStateUpdate: " + packName + " status: DOWNLOADING done: " + String.format("%.2f", percent));
		                break;
		            case AssetPackStatus.TRANSFERRING:
		            	AP_LOG("onStateUpdate: " + packName + " status: TRANSFERRING");
		                break;
		            case AssetPackStatus.COMPLETED:
		            	// The location is read again at completion to log where the pack landed
		            	// before the game is told it is available.
		            	AssetPackLocation assetPackPath = assetPackManager.getPackLocation(packName);
		
	            	    AP_LOG("onStateUpdate: " + packName + " status: COMPLETED " + assetPackPath.toString());
		                // The same hand-off that getAssetPacks uses for a pack that was already
		                // installed.
		                onAssetPackAvailable(packName);
		                break;
		            case AssetPackStatus.FAILED:
		            	AP_LOG("onStateUpdate: " + packName + " status: FAILED errorCode: " + assetPackState.errorCode());
		                break;
		            case AssetPackStatus.CANCELED:
		            	AP_LOG("onStateUpdate: " + packName + " status: CANCELED");
		                break;
		            case AssetPackStatus.WAITING_FOR_WIFI:
		            	AP_LOG("onStateUpdate: " + packName + " status: WAITING_FOR_WIFI");
		                break;
		            case AssetPackStatus.NOT_INSTALLED:
		            	AP_LOG("onStateUpdate: " + packName + " status: NOT_INSTALLED");
		                // Asset pack is not downloaded yet.
		                break;
		        }
		    }
		});
	}   
    
    
    @Override
    public void updateUserProperty(String propertyName, String propertyValue) 
    {
         // The superclass handles the property first; this override only adds a debug log line.
         super.updateUserProperty(propertyName, propertyValue);
         Log.d(TAG,"Updating update property "+propertyName+" to "+propertyValue);
         
     }

    @Override
    public void updateUserProperty(String propertyName, int propertyValue) 
    {
         super.updateUserProperty(propertyName, propertyValue);
         Log.d(TAG,"Updating update property "+propertyName+" to "+propertyValue);
     }

    /**
     * Returns null until the first onCreate has run.
     */
    public static LoveOfMoney getInstance() 
    {
        return me; 
    }

    
	@Override
	public int getIcon() 
	{
		return R.drawable.icon;
	}

	@Override
	public int getNotificationIcon() 
	{
		return R.drawable.notification_icon;
	}

	@Override
	public String getName() {
		return "Make It Rain";
	}
  
	@Override
	public void onStart()
	{
		super.onStart();
		
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// IronSource is told about resume and pause in step with the activity lifecycle.
		IronSource.onResume(this);
		
		// Asks IronSource for pending offerwall credits on every resume; the answer arrives later
		// in onOfferwallAdCredited or onGetOfferwallCreditsFailed.
		checkOfferWallReward();
	}


	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		IronSource.onPause(this);
	}

	@Override
	public void onDestroy() 
	{	
		Log.d("LoveOfMoney","onDestroy()");
		
		super.onDestroy();
		
		// Runs after super.onDestroy, so the GL view is switched off keeping its EGL context once
		// the superclass has finished tearing down.
		this.getGLSurfaceView().setPreserveEGLContextOnPause(false);		
	}

	@Override
	public void crashLog(String message)
	{
		// The crash helpers below forward straight to Crashlytics, which attaches the log line or
		// custom key to later crash reports.
		FirebaseCrashlytics.getInstance().log(message);
	}
	
	@Override
	public void setCrashBool(String key, boolean value)
	{
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}
	
	@Override
	public void setCrashInt(String key, int value)
	{
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}
	
	@Override
	public void setCrashFloat(String key, float value)
	{
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}
	
	@Override
	public void setCrashString(String key, String value)
	{
		FirebaseCrashlytics.getInstance().setCustomKey(key, value);
	}	
    
	@Override
	public void trackEvent(String eventName, String eventParams, int accountType) 	 
	{
		// The superclass sees every event first, including ones with an empty name that this
		// method then refuses.
		super.trackEvent(eventName,eventParams,accountType);
		
        if(TextUtils.isEmpty(eventName)) 
        {
			Log.d(TAG,"Tracked Event has null or empty eventName");
			return;
		}
        
        if (eventParams == null)
        {
        	// Null parameters become an empty string, so the Firebase and Facebook steps below can
        	// assume a string.
        	eventParams = "";
        }
        
		Log.d(TAG,"Attempting Tracked Event: " + eventName + " with param: " + eventParams);
		
        // Firebase receives every event with a non-empty name, whatever happens in the Facebook
        // branch afterwards.
        Bundle bundle = DictionaryUtil.jsonStringToBundle(eventParams);
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle);
        
        if(m_fbEventsLogger == null)
			return;
       
        // Decompose params
        JSONObject paramDict = null;
        try 
        {
        	// An empty parameter string skips JSON parsing; malformed JSON throws JSONException
        	// and is handled in the catch, so no Facebook event is logged.
        	if (eventParams.length() > 0 ) paramDict = new JSONObject(eventParams);
        	
        	// Only a successful iap event is logged as a purchase. getBoolean throws when
        	// "success" is missing, and an iap whose success is false falls through to a plain
        	// event.
        	if    (( paramDict != null )
        		&& eventName.equals("iap") 
        		&& paramDict.getBoolean("success")
        		)
        	{
        		double iap_sale_multipler = 0.7f; 
        		// Worked example: amount_local 499 times 0.7 divided by 100 gives about 3.49,
        		// logged in the currency named by local_currency_type. The 0.7f literal is a
        		// float, so the factor is slightly below 0.7 once widened to double.
        		double price = (paramDict.getDouble("amount_local") * iap_sale_multipler) / 100;
        		m_fbEventsLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(paramDict.getString("local_currency_type")));
			
        		Log.d(TAG,"Tracked purchase " + price + " with currency: " + Currency.getInstance(paramDict.getString("local_currency_type")));
			} 
        	else if (eventParams.length() > 0)
        	{
	        	Bundle fbParams = DictionaryUtil.jsonStringToBundle(eventParams);
	        	// Non-purchase events use the same bundle conversion as Firebase; when it yields
	        	// null the event is logged by name alone.
	        	if (fbParams == null)
	        	{
	        		m_fbEventsLogger.logEvent(eventName);
	        	}
	        	else
	        	{
					m_fbEventsLogger.logEvent(eventName,fbParams);
	        	}
        	} 
	        else 
	        {
	        	m_fbEventsLogger.logEvent(eventName);
			}
		
        } 
        catch (JSONException e)
		{
        	// A parsing failure is reported three ways: logcat warning, Crashlytics log line and a
        	// recorded non-fatal exception.
        	Log.w(TAG,"Got exception trying to report event: " + e.toString());
        	
        	crashLog("Got exception trying to report event: " + e.toString());
        	FirebaseCrashlytics.getInstance().recordException(e);
		} 
	}


	@Override
	public EvnoLinGameActivity.ConsentState consentState()
	{
		Log.d(TAG,"Consent - Query");
		
		// Always reports consent as granted; grantConsent and rejectConsent below only write log
		// lines and change nothing.
		return EvnoLinGameActivity.ConsentState.Granted;
	}

	@Override
	public void grantConsent()
	{
		Log.d(TAG,"Consent - Granted");

	}

	@Override
	public void rejectConsent()
	{
		Log.d(TAG,"Consent - Rejected");
	}

    public void showAdLoadingErrorMessage()
    {
    	// Dialogs must be created on the UI thread, so the whole build and show is posted there,
    	// and callers may use any thread.
    	runOnUiThread(new Runnable()
    	{
    		@Override
    		public void run()
    		{
		    	AlertDialog.Builder builder = new AlertDialog.Builder(LoveOfMoney.getInstance());	                    
		        builder
		                .setTitle("Oops!")
		                .setMessage("Sorry, we couldn't load a video!")
		                .setCancelable(true)
		                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialogInterface, int i) {
		                        dialogInterface.dismiss();
		                    }
		                });
		        AlertDialog alert = builder.create();
		        alert.show();
    		}
    	});
    }
	
    @Override
    public boolean loadIncentivizedVideo() 	
    {
    	// Returns only whether the internet is reachable; no IronSource load is requested here.
    	return FacebookEnabledActivity.isInternetAvailable();
    }

	
    @Override
    public boolean isIncentivizedVideoLoaded(boolean loadIfAbsent) 
    {
    	// Check if ready
    	boolean isReady = IronSource.isRewardedVideoAvailable();
    	
    	Log.d(TAG,"isIncentivizedVideoLoaded() isReady: " + isReady);
    	
    	// The load attempt's result is ignored; the return value is the readiness measured before
    	// it.
    	if ((!isReady) && (loadIfAbsent))
    	{
    		loadIncentivizedVideo();
    	}
    	
    	return isReady;
    }

    @Override
    public boolean showIncentivizedVideo() 
    {
    	Log.d(TAG,"showIncentivizedVideo()");
    	
    	// Passing false means an unavailable video is reported as a failure without triggering a
    	// load.
    	if (!isIncentivizedVideoLoaded(false))
    	{
    		Log.d(TAG,"showIncentivizedVideo() not available");

    		return false;
        }

    	// Returns true as soon as the show is queued; incentivizedVideoWillStart runs on the UI
    	// thread just before IronSource shows the video.
    	this.runOnUiThread(new Runnable() 
    	{
	        @Override
	        public void run() 
	        {
	    		incentivizedVideoWillStart();
	    		
	    		IronSource.showRewardedVideo();
	        }
    	});
    	
    	return true;
    }
    
    // ironsource offerwall
    @Override
    public boolean loadOfferWall(String placementName)
    {
    	// no load for iron source
    	
    	return true;
    }
    
    @Override
    public boolean isOfferWallLoaded(String placementName)
    {
    	// The placement name is not used; availability is a single flag from IronSource.
    	return IronSource.isOfferwallAvailable();
    }

    @Override
    public boolean showOfferWall(String placementName)
    {		
    	// Returns false without showing anything when IronSource reports no offerwall ready.
    	if (!isOfferWallLoaded("default"))
    	{
			return false;
		}
		IronSource.showOfferwall();
		return true;
	}
    
    //  Interstitial
	@Override
	public boolean loadInterstitial() 
	{
		// Returns true both when an interstitial is ready and when a load has only been queued, so
		// true does not mean ready.
		if (isInterstitialLoaded())
		{	
			return true;
		}
		
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
				IronSource.loadInterstitial();
             }
         });

		
		return true;
	}

	@Override
	public boolean showInterstitial() 
	{
		// Nothing happens, and the alternation flag is unchanged, when no interstitial is ready.
		if (!isInterstitialLoaded())
		{
			return false;
		}
		
		// Every other call opens a store page instead of showing the interstitial
		if (openStoreNext)
    	{
	    	SwipeGameActivity.openURL("https://play.google.com/store/apps/details?id=com.projectjack.puzzletiles");
        }
    	else
    	{
	       	this.runOnUiThread(new Runnable() 
	    	{
		        @Override
		        public void run() 
		        {
					IronSource.showInterstitial();
		        }
	    	});
    	}
 	 
 	 	// Flipped after each successful call: the first shows an interstitial, the second opens
 	 	// the store page, the third shows an interstitial again, and so on.
 	 	openStoreNext = !openStoreNext;
		
		return true;
	}

	@Override
	public boolean isInterstitialLoaded() 
	{
		// Backs both loadInterstitial and showInterstitial, so readiness is always as IronSource
		// reports it.
		return IronSource.isInterstitialReady();
	}

	// uniqueID
    @Override
    public String getDeviceId_2() {
    	
    	// The loop below reads exactly these two entries, in this order.
    	String[] sibiling_packages = new String[] { "com.EvnoLin.DiscoBees", "com.EvnoLin.LoveOfMoney" };
    	
        if (uniqueID == null) {
            // The app's own preference file name is built from getPkgName with a "UUID-" prefix.
            SharedPreferences sharedPrefs = this.getSharedPreferences("UUID-" + getPkgName(),
                    Context.MODE_PRIVATE);

            uniqueID = sharedPrefs.getString("PREF_DEVICE_ID", null);
            
            // Lookup order: this app's stored id, then each listed package's stored id, then a new
            // random one. Whichever is found is written back to this app's preferences.
            if (uniqueID == null)
            {
            	// Reuse an id already stored by a sibling app, if any
            	for (int i = 0; i < 2; ++i)
            	{
                    Context otherPackageContext = null;
    				try
    				{
    					// createPackageContext throws when the package is not installed; the catch
    					// then leaves uniqueID null and the loop tries the next package.
    					otherPackageContext = getApplicationContext().createPackageContext(sibiling_packages[i], Context.CONTEXT_IGNORE_SECURITY);
    					
    					// The two listed packages keep the id in differently named preference
    					// files: the first in a file named PREF_DEVICE_ID, the other in "UUID-"
    					// plus its package name.
    					SharedPreferences otherAppPrefs = 
    							(otherPackageContext != null)
    						?	((sibiling_packages[i].equals("com.EvnoLin.DiscoBees")) 	
    								? otherPackageContext.getSharedPreferences("PREF_DEVICE_ID", Context.MODE_PRIVATE )
    								: otherPackageContext.getSharedPreferences("UUID-" + sibiling_packages[i], Context.MODE_PRIVATE ))
    						: 	null;
    					
    					uniqueID = (otherAppPrefs != null)
    							?	otherAppPrefs.getString("PREF_DEVICE_ID", null)
    							: null;
    					
    				} 
    				catch (Exception e) 
    				{
    					uniqueID = null;
    				}
    				
    				if (uniqueID != null) break;
            	}
            	
            	if (uniqueID == null)
            	{
	                // A fresh id is a random UUID in upper case, a 36-character string with four
	                // hyphens.
	                uniqueID = UUID.randomUUID().toString().toUpperCase();	
            	}
                    	
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_DEVICE_ID", uniqueID);
                // commit writes synchronously, so the id is on disk before this method returns.
                editor.commit();
            }
        }
        
        return uniqueID;
    }
    
    
    // GIVE REWARDS
    public void checkOfferWallReward() 
    {
    	IronSource.getOfferwallCredits();
 	}
    

    
    private static void trackAdsEvent(String provider){
        HashMap<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("ad_provider", provider);
    }
    
    
	///  ---------------- IRONSOURCE ------------------
    
	@Override
	public void onRewardedVideoAdOpened() 
	{
		Log.d(TAG,"onRewardedVideoAdOpened");
		
		// Resets the shared reward state at the start of each video, so a placement left over from
		// an earlier video cannot be paid again.
		m_RewardPlacement = null;
		m_RewardVideoClosed = false;
	}
	
	@Override
	public void onRewardedVideoAdClosed() 
	{
		Log.d(TAG,"onRewardedVideoAdClosed");
		
		  // Runs on the GL thread, the same thread as the reward check in
		  // onRewardedVideoAdRewarded, so both decisions happen on one thread.
		  runOnGLThread(new Runnable() 
	      {
	          @Override
	            public void run() 
	            {
	        	    incentivizedVideoPlayed();
	        	    
	        	    // If the reward callback came first, the stored placement is paid now and
	        	    // cleared so it cannot be paid twice.
	        	    if (m_RewardPlacement != null)
        			{
	        	    	int reward = m_RewardPlacement.getRewardAmount();
		        		incentivizedVideoCompleted(true,reward);
        			
		        		m_RewardPlacement = null;
        			}
	        	    else
	        	    {
	        		
	        		    // If no reward has arrived yet, the game is told the video finished
	        		    // unrewarded. A reward arriving later is then paid by
	        		    // onRewardedVideoAdRewarded, so the game sees a false call followed by a
	        		    // true one.
	        		    incentivizedVideoCompleted(false,0);
	        	    }
	        	    
	        	    // Set last, after any payment, so onRewardedVideoAdRewarded only pays when
	        	    // this close step has fully run.
	        	    m_RewardVideoClosed = true;
		        }});
	}

	
	@Override
	public void onRewardedVideoAdShowFailed(IronSourceError error) 
	{
		Log.d(TAG,"onRewardedVideoAdShowFailed " + error);
	}

	
	@Override
	public void onRewardedVideoAdClicked(Placement placement) 
	{
		
	}
	
	@Override
	public void onRewardedVideoAvailabilityChanged(boolean available) 
	{
		Log.d(TAG,"onRewardedVideoAvailabilityChanged " + available);
	}
	
	
	@Override
	public void onRewardedVideoAdRewarded(Placement placement) 
	{
		Log.d(TAG,"onRewardedVideoAdRewarded " + placement);
		
		// The placement is stored here. Payment happens on close, or here if the close was already
		// reported, and the saved_reward flag is written to Cocos2dx storage.
		m_RewardPlacement = placement;
		
		// set update reward to send on close
		Cocos2dxHelper.setBoolForKey("saved_reward", true);
		
		// Pays at once only when the close has already been handled. Otherwise the close handler
		// pays using the placement stored above.
		runOnGLThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Clearing the placement after payment keeps the close and reward paths from both
				// crediting the same placement.
				if (m_RewardVideoClosed && (m_RewardPlacement != null))
				{
					int reward = m_RewardPlacement.getRewardAmount();
					incentivizedVideoCompleted(true,reward);
					m_RewardPlacement = null;
				}
			}});
		
	}

	@Override
	public void onRewardedVideoAdStarted() 
	{
		Log.d(TAG,"onRewardedVideoAdStarted");
	}

	@Override
	public void onRewardedVideoAdEnded() 
	{

		Log.d(TAG,"onRewardedVideoAdEnded");

	}
	
	
	@Override
	public void onInterstitialAdClicked() {

		Log.d(TAG,"onInterstitialAdClicked");
		
	}

	@Override
	public void onInterstitialAdReady() {

		Log.d(TAG,"onInterstitialAdReady");
	}

	@Override
	public void onInterstitialAdLoadFailed(IronSourceError error) {

		Log.d(TAG,"onInterstitialAdLoadFailed " + error);
	}

	@Override
	public void onInterstitialAdOpened() {

		Log.d(TAG,"onInterstitialAdOpened");
	}

	@Override
	public void onInterstitialAdClosed() {

		Log.d(TAG,"onInterstitialAdClosed");
	}

	@Override
	public void onInterstitialAdShowSucceeded() {

		Log.d(TAG,"onInterstitialAdShowSucceeded");
	}

	@Override
	public void onInterstitialAdShowFailed(IronSourceError error) {

		Log.d(TAG,"onInterstitialAdShowFailed " + error);
	}
	
	@Override
	public void onOfferwallAvailable(boolean isAvailable) 
	{
		Log.d(TAG,"onOfferwallAvailable " + isAvailable);
	}

	@Override
	public void onOfferwallOpened() 
	{		
		Log.d(TAG,"onOfferwallOpened");
	}

	@Override
	public void onOfferwallShowFailed(IronSourceError error)
	{
		Log.d(TAG,"onOfferwallShowFailed " + error);
	}
	

	@Override
	public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag)
	{
		Log.d(TAG,"onOfferwallAdCredited " + credits + " " + totalCredits + " " + totalCreditsFlag);

		// Zero or negative credits are not passed on; only positive amounts reach the native
		// reward call.
		if (credits > 0)
		{
			// Called directly on the SDK callback thread; unlike the rewarded video results, it is
			// not posted to the GL thread.
			giveOfferWallReward(credits);
		}
		
		// Returns true for every callback, including those with zero credits.
		return true;
	}

	@Override
	public void onGetOfferwallCreditsFailed(IronSourceError error)
	{
		Log.d(TAG,"onGetOfferwallCreditsFailed " + error);
	}

	@Override
	public void onOfferwallClosed() 
	{
		Log.d(TAG,"onOfferwallClosed");
	}

	@Override
	public void setNativeValue(String name, int value)
	{
	}
	

    /**
     * Native method whose body comes from a loaded native library; it receives the credit count
     * from onOfferwallAdCredited.
     */
    public native void giveOfferWallReward(int reward);
	
	
}
