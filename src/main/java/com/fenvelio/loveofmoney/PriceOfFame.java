/*
 * Game activity whose onCreate prepares everything before handing over to
 * SwipeGameActivity.onCreate. It sets window flags, native crash dump handling, the ad stack with
 * one config per network, the push sender id, analytics and store receipt verification. Most of
 * this work assigns inherited fields: useCydero, GCM_SENDER_ID, useGameAnalytics and useAdjust.
 * All of these are set before super.onCreate runs. Crash reporting is registered again on every
 * resume, and a static field keeps the last instance whose onCreate completed.
 */
package com.fenvelio.loveofmoney;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.gameanalytics.android.GameAnalytics;
import com.cydero.ads.Ads;
import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.networks.NetworkConfig;
import com.cydero.ads.networks.adcolony.AdColonyConfig;
import com.cydero.ads.networks.amazon.AmazonConfig;
import com.cydero.ads.networks.applifier.ApplifierConfig;
import com.cydero.ads.networks.applovin.AppLovinConfig;
import com.cydero.ads.networks.fyber.FyberConfig;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.hypermx.HyprMXConfig;
import com.cydero.ads.networks.millennial.MillennialConfig;
import com.cydero.ads.networks.mopub.MopubConfig;
import com.cydero.ads.networks.nexage.NexageConfig;
import com.cydero.ads.networks.rhythm.RhythmConfig;
import com.cydero.ads.networks.rubicon.RubiconConfig;
import com.dralatec.store.DralatecStore;
import com.dralatec.store.events.MarketPurchaseVerificationEvent;
import com.squareup.otto.Subscribe;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.NativeCrashManager;

public class PriceOfFame extends SwipeGameActivity
{
	/**
	 * The same key is used for native dump handling in onCreate and for crash registration in
	 * onResume.
	 */
	protected static String HOCKEYAPP_KEY = "YOUR_HOCKEYAPP_APP_ID";
	/**
	 * Assigned at the very end of onCreate, after the superclass setup has returned.
	 */
	private static PriceOfFame me;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);       

		// loadFromContext fills Constants.FILES_PATH, so it must run before setUpBreakpad reads
		// that path.
		Constants.loadFromContext(this);
		setUpBreakpad(Constants.FILES_PATH);
		
		// Sends any native crash dump files found from earlier runs.
		NativeCrashManager.handleDumpFiles(this, HOCKEYAPP_KEY);        
		
		//Setup Cydero
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// The Cydero ad stack is set up only on Ice Cream Sandwich (API 14) or later. On
			// older devices useCydero stays false and no network configs are built.
			useCydero = true;
			
			MedrectConfig medrectConfig = new MedrectConfig(false, 3000, false);
			
			AdColonyConfig adColonyConfig = new AdColonyConfig("version:1.1,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2");	

			AmazonConfig amazonConfig = new AmazonConfig("YOUR_AMAZON_APP_KEY");

			ApplifierConfig applifier = new ApplifierConfig("YOUR_APPLIFIER_GAME_ID", "YOUR_APPLIFIER_ZONE_ID_1", "YOUR_APPLIFIER_ZONE_ID_2");            

			GooglePlayConfig googlePlayConfig = new GooglePlayConfig("YOUR_ADMOB_AD_UNIT_ID_1", "YOUR_ADMOB_AD_UNIT_ID_2");

			MillennialConfig millenialConfig = new MillennialConfig("YOUR_MILLENNIAL_APID_1", "YOUR_MILLENNIAL_APID_2");

			MopubConfig mopubConfig = new MopubConfig("YOUR_MOPUB_AD_UNIT_ID_1", "", "YOUR_MOPUB_AD_UNIT_ID_2");

			RhythmConfig rhythmConfig = new RhythmConfig("YOUR_RHYTHM_APP_ID", "YOUR_RHYTHM_APP_ID");

			RubiconConfig rubiconConfig = new RubiconConfig("", "YOUR_RUBICON_PUB_ID",  "http://mrp.rubiconproject.com/", "YOUR_RUBICON_APP_ID");

			FyberConfig fyberConfig = new FyberConfig("YOUR_FYBER_APP_ID", false);

			NexageConfig nexageConfig = new NexageConfig("YOUR_NEXAGE_DCN", "test_banner_320x50", "test_int_320x480",  "http://bos.ads0.nexage.com");

			HyprMXConfig hypermxConfig = new HyprMXConfig("YOUR_HYPRMX_DISTRIBUTOR_ID", "YOUR_HYPRMX_PROPERTY_NAME");

			AppLovinConfig appLovinConfig = new AppLovinConfig(60000);

			// The networks are passed by position; the last two slots are passed as null, so no
			// config is supplied for them.
			NetworkConfig networkConfig = new NetworkConfig( adColonyConfig, amazonConfig, applifier, googlePlayConfig, millenialConfig, 
							mopubConfig, rhythmConfig, rubiconConfig, fyberConfig,  nexageConfig, 
							hypermxConfig, appLovinConfig, null,  null);

			// Configure Cydero
			Ads.init(this, true, true, true, true, medrectConfig, networkConfig);
		}
		else
			useCydero = false;
		
		//Sender id for push notifications
		GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

		//Setup GameAnalytics
		GameAnalytics.initialise(this, "YOUR_GAMEANALYTICS_SECRET_KEY","YOUR_GAMEANALYTICS_GAME_KEY");
		GameAnalytics.startSession(this);
		useGameAnalytics = true;
		
		//setup Adjust
		useAdjust = true;
		
		// The validator is registered before super.onCreate runs.
		DralatecStore.getInstance().setVerification(new LOMReceiptValidator());
		
		// The superclass runs only after every flag and field above has been assigned, so it sees
		// the values chosen here.
		super.onCreate(savedInstanceState);     

		me = this;
	}

	@Override
	public void onResume()
	{
		// Crash reporting is registered on each resume, before the superclass resume logic runs.
		CrashManager.register(this, HOCKEYAPP_KEY); 
		super.onResume();
	}
	
	@Override
	@Subscribe
    public void onMarketPurchaseVerification(MarketPurchaseVerificationEvent marketPurchaseEvent)
	{
		super.onMarketPurchaseVerification(marketPurchaseEvent);
	}

}
