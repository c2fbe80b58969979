/*
 * Adapts the SponsorPay SDK to the library's incentivized and offer-wall provider interfaces. The
 * first instance sets up the SDK once: it overwrites the mediation adapters info by reflection,
 * passes the AdColony, Applifier and HyprMX settings, and starts the SDK with the user id from the
 * keyword store. A successful incentivized load stores an intent that wraps the SDK's activity
 * intent in FyberTransientActivity. Show launches that intent and keeps a result listener in a
 * field. onActivityCreated attaches the pending result listeners to each new transient activity,
 * and they turn activity results into listener calls.
 */
package com.cydero.ads.networks.fyber;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.cydero.ads.Ads;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.incentivized.interfaces.IncentivizedInvalidationListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.networks.NetworkConfig;
import com.cydero.ads.networks.adcolony.AdColonyConfig;
import com.cydero.ads.networks.applifier.ApplifierConfig;
import com.cydero.ads.networks.hypermx.HyprMXConfig;
import com.cydero.ads.offerwall.interfaces.OfferWallProvider;
import com.cydero.ads.offerwall.interfaces.OfferWallProviderListener;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.Keywords;
import com.cydero.ads.utils.logging.AdLog;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.mediation.SPMediationConfigurationFiles;
import com.sponsorpay.mediation.SPMediationConfigurator;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import static com.cydero.ads.manager.enums.AdFailureReason.NO_AD_AVAILABLE;
import static com.cydero.ads.manager.enums.AdFailureReason.SYSTEM_UNINITIALIZED;
import static com.cydero.ads.manager.enums.AdFailureReason.UNSPECIFIED;
import static com.cydero.ads.utils.logging.enums.AdNetwork.Fyber;
import static com.cydero.ads.utils.logging.enums.AdType.INCENTIVIZED;
import static com.cydero.ads.utils.logging.enums.AdType.OFFERWALL;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISMISSED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAYED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAY_FAILED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAY_REQUESTED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_FAILED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_REQUESTED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_SUCCEEDED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_NETWORK_CONFIGURED;
import static com.cydero.ads.utils.logging.enums.EventType.OFFERWALL_DISMISSED;
import static com.cydero.ads.utils.logging.enums.EventType.OFFERWALL_REQUESTED;
import static com.cydero.ads.utils.logging.enums.EventType.OFFERWALL_SHOWN;
import static com.cydero.ads.utils.logging.enums.SystemLayer.PROVIDER;

public class FyberProvider extends EmptyActivityLifecycleCallbacks implements IncentivizedAdProvider, OfferWallProvider
{
	/**
	 * The offer-wall wrapper intent carries this request code, and the offer-wall result listener
	 * acts only on results with it.
	 */
	private static final int OFFERWALL_REQUEST_CODE = 879510;
	private static boolean initalized = false;
	FyberConfig config;

	/**
	 * Every instance keeps its config; the SDK setup runs only for the first instance.
	 */
	public FyberProvider(Activity activity, NetworkConfig networkConfig, KeywordStore keywordStore)
	{
		// get the config for this network
		this.config = networkConfig.getFyberConfig();
		if (!initalized)
		{
			initalized = true;

			AdColonyConfig adColonyConfig = networkConfig.getAdColonyConfig();
			ApplifierConfig applifierConfig = networkConfig.getApplifierConfig();
			HyprMXConfig hyprmxConfig = networkConfig.getHyprMXConfig();
			// replace the SDK's mediation adapters info through reflection
			try
			{
				// Reads the static singleton held in SPMediationConfigurationFiles and sets its
				// adaptersInfo to config.adaptersInfo. If either field is missing or inaccessible,
				// the exception is dropped and setup goes on without the change.
				final Field instance = SPMediationConfigurationFiles.class.getDeclaredField("instance");
				instance.setAccessible(true);
				Object sPMediationConfigurationFiles = instance.get(null);
				Field adaptersInfo = sPMediationConfigurationFiles.getClass().getDeclaredField("adaptersInfo");
				adaptersInfo.setAccessible(true);
				adaptersInfo.set(sPMediationConfigurationFiles, this.config.adaptersInfo);
			}
			catch (NoSuchFieldException | IllegalAccessException e)
			{}

			// set configs for adapters
			SPMediationConfigurator.INSTANCE.setConfigurationForAdapter("AdColony", adColonyConfig.toFyberMap());
			SPMediationConfigurator.INSTANCE.setConfigurationForAdapter("Applifier", applifierConfig.toFyberMap());
			SPMediationConfigurator.INSTANCE.setConfigurationForAdapter("HyprMX", hyprmxConfig.toFyberMap());

			// configure this network
			String userId = keywordStore.getString(Keywords.userId);
			if (userId == null)
			{
				// hardcode to an empty string if not specified
				userId = "";
			}
			// checkUserId later reads the user id from SponsorPay's current credentials, not from
			// the keyword store.
			SponsorPay.start(this.config.appId, userId, this.config.securityToken, activity);
			SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);
			// The config is logged through FyberConfig.toString, which masks the security token.
			// The HyprMX settings are passed to the SDK but not logged.
			AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_NETWORK_CONFIGURED, new Pair<String, Object>("Config", config),
							  new Pair<String, Object>("AdColonyConfig", adColonyConfig),
							  new Pair<String, Object>("ApplifierConfig", applifierConfig));
		}
	}

	/**
	 * Fails at once with SYSTEM_UNINITIALIZED when a required user id is missing. Otherwise it
	 * asks the SDK for offers and, on success, keeps a launch intent for showIncentivized.
	 */
	@Override
	public void loadIncentivized(Activity activity, final IncentivizedProviderLoadListener listener)
	{
		if (!checkUserId())
		{
			AdFailureReason reason = SYSTEM_UNINITIALIZED;
			AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_LOAD_FAILED, AdLog.reasonExtra(reason));
			listener.onFailure(reason);
		}
		else
		{
			AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_LOAD_REQUESTED);

			SponsorPayPublisher.getIntentForMBEActivity(activity, new SPBrandEngageRequestListener()
			{
				@Override
				public void onSPBrandEngageOffersAvailable(Intent intent)
				{
					AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_LOAD_SUCCEEDED);
					// The SDK's intent travels as an extra on an intent for
					// FyberTransientActivity, built on the application context.
					Intent intentWrapper = new Intent(Ads.getApplication(), FyberTransientActivity.class);
					intentWrapper.putExtra(FyberTransientActivity.INTENT_EXTRA, intent);
					// Replaces any earlier stored intent, and isIncentivizedReady and
					// showIncentivized read this field.
					FyberProvider.this.intent = intentWrapper;
					listener.onIncentivizedReady();
				}

				@Override
				public void onSPBrandEngageOffersNotAvailable()
				{
					AdFailureReason reason = NO_AD_AVAILABLE;
					AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_LOAD_FAILED, new Pair<String, Object>("Error", "Offers Not Available"),
									  AdLog.reasonExtra(reason));
					listener.onFailure(reason);
				}

				@Override
				public void onSPBrandEngageError(String errorMessage)
				{
					AdFailureReason reason = UNSPECIFIED;
					AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_LOAD_FAILED, new Pair<String, Object>("Error", errorMessage), AdLog.reasonExtra(reason));
					listener.onFailure(reason);
				}
			});
		}
	}

	/**
	 * Always passes when enforceUserId is false. Otherwise it needs a non-null, non-empty user id
	 * in the SDK's current credentials, so an empty id fails too.
	 */
	private boolean checkUserId()
	{
		if (!config.enforceUserId)
		{
			return true;
		}
		else
		{
			String userId = SponsorPay.getCurrentCredentials().getUserId();
			return userId != null && !userId.isEmpty();
		}
	}

	// need to create a transient activity to recieve the onActivityResult callback from MBE
	private Intent intent;

	/**
	 * Needs the user-id check to pass and a stored intent from a successful load. The result
	 * listener is stored before the activity starts, so onActivityCreated can attach it to the new
	 * transient activity.
	 */
	@Override
	public void showIncentivized(Activity activity, final IncentivizedProviderShowListener listener)
	{
		if (!checkUserId())
		{
			AdFailureReason reason = SYSTEM_UNINITIALIZED;
			AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
			listener.onFailure(reason);
		}
		else
		{
			AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_DISPLAY_REQUESTED);
			if (this.intent != null)
			{
				this.listener = new PreferenceManager.OnActivityResultListener()
				{
					// some OnActivityResult shenanigans are needed to handle reporting
					// back from the incentivized
					@Override
					public boolean onActivityResult(int requestCode, int resultCode, Intent data)
					{
						// The stored intent and this listener are cleared on any result, so each
						// loaded ad is shown at most once and a later transient activity (an offer
						// wall's) does not get this listener.
						intent = null;
						FyberProvider.this.listener = null;
						// Inside this listener, listener means the show listener parameter, which
						// hides the field of the same name; the field is reached as
						// FyberProvider.this.listener. Any result code other than RESULT_OK
						// reports nothing.
						if (resultCode == Activity.RESULT_OK)
						{
							AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_DISMISSED);
							String engagementStatus = data.getStringExtra("ENGAGEMENT_STATUS");
							// CLOSE_FINISHED reports finish and then reward, CLOSE_ABORTED reports
							// only finish, and ERROR reports a failure. Any other status reports
							// nothing beyond the dismissal log.
							if ("CLOSE_FINISHED".equals(engagementStatus))
							{
								listener.onIncentivizedAdFinished();
								listener.onReward(true);
							}
							else if ("CLOSE_ABORTED".equals(engagementStatus))
							{
								listener.onIncentivizedAdFinished();
							}
							else if ("ERROR".equals(engagementStatus))
							{
								AdFailureReason reason = UNSPECIFIED;
								AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
								listener.onFailure(reason);
							}
						}
						// Returns true for every request code, unlike the offer-wall listener,
						// which checks its code.
						return true;
					}
				};
				// Shown is reported before startActivity runs, not when the SDK's activity
				// appears.
				AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_DISPLAYED);
				listener.onIncentivizedAdShown();
				activity.startActivity(this.intent);
			}
			else
			{
				AdFailureReason reason = NO_AD_AVAILABLE;
				AdLog.log(PROVIDER, Fyber, INCENTIVIZED, AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
				listener.onFailure(reason);
			}
		}
	}

	private final List<IncentivizedInvalidationListener> incentivizedInvalidationListeners = new ArrayList<>();

	@Override
	public void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener listener)
	{
		if (!incentivizedInvalidationListeners.contains(listener))
		{
			incentivizedInvalidationListeners.add(listener);
		}
	}

	@Override
	public void invalidateIncentivized()
	{
		// Clearing both fields makes isIncentivizedReady false and makes a later show fail until a
		// new load. The loop variable below hides the field name.
		listener = null;
		intent = null;
		for (IncentivizedInvalidationListener listener : incentivizedInvalidationListeners)
		{
			listener.onIncentivizedInvalidated(this);
		}
	}

	@Override
	public boolean isIncentivizedReady()
	{
		// A loaded ad counts as not ready while enforceUserId is on and the credentials hold no
		// user id.
		return this.intent != null && checkUserId();
	}

	/**
	 * Pending incentivized result listener: set by showIncentivized and cleared by its result or
	 * by invalidation.
	 */
	@Nullable
	private PreferenceManager.OnActivityResultListener listener;
	/**
	 * Pending offer-wall result listener: replaced on each displayOfferWall and cleared only when
	 * a result with OFFERWALL_REQUEST_CODE arrives.
	 */
	private PreferenceManager.OnActivityResultListener offerWallListener;

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle)
	{
		// A FyberTransientActivity gets every listener still pending, so one activity can get both
		// the incentivized and the offer-wall listener.
		if (activity instanceof FyberTransientActivity)
		{
			if (listener != null)
			{
				((FyberTransientActivity) activity).registerOnActivityResultListener(listener);
			}
			if (offerWallListener != null)
			{
				((FyberTransientActivity) activity).registerOnActivityResultListener(offerWallListener);
			}
		}
	}

	/**
	 * The result listener is set before startActivity, so it is pending when the transient
	 * activity is created. onOfferWallShown fires as soon as the start call returns.
	 */
	@Override
	public void displayOfferWall(Activity activity, final OfferWallProviderListener listener)
	{
		AdLog.log(PROVIDER, Fyber, OFFERWALL, OFFERWALL_REQUESTED);
		offerWallListener = new PreferenceManager.OnActivityResultListener()
		{
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data)
			{
				if (requestCode == OFFERWALL_REQUEST_CODE)
				{
					offerWallListener = null;
					AdLog.log(PROVIDER, Fyber, OFFERWALL, OFFERWALL_DISMISSED);
					listener.onOfferWallDismissed();
					return true;
				}
				else
				{
					return false;
				}
			}
		};

		Intent intent = SponsorPayPublisher.getIntentForOfferWallActivity(activity, true);
		Intent intentWrapper = new Intent(Ads.getApplication(), FyberTransientActivity.class);
		intentWrapper.putExtra(FyberTransientActivity.INTENT_EXTRA, intent);
		// The wrapper is built like the incentivized one and also carries OFFERWALL_REQUEST_CODE,
		// the code the listener above matches.
		intentWrapper.putExtra(FyberTransientActivity.REQUEST_CODE_EXTRA, OFFERWALL_REQUEST_CODE);

		activity.startActivity(intentWrapper);
		AdLog.log(PROVIDER, Fyber, OFFERWALL, OFFERWALL_SHOWN);
		listener.onOfferWallShown();
	}
}
