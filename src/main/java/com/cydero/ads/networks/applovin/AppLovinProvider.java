/*
 * Adapts the AppLovin SDK to the library's banner and interstitial provider interfaces, logging
 * each step through AdLog. The first instance built initializes the SDK and sets a static
 * deadline, delay seconds later, that every instance shares. Interstitial loads never request an
 * ad; they ask the SDK whether one is preloaded and keep polling until that deadline. Banners are
 * AppLovin views handed to the caller before loading starts, and their load errors are mapped to
 * AdFailureReason values. Dismissing a shown interstitial notifies the registered invalidation
 * listeners.
 */
package com.cydero.ads.networks.applovin;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import android.os.CountDownTimer;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.cydero.ads.manager.enums.AdFailureReason.NETWORK_ERROR;
import static com.cydero.ads.manager.enums.AdFailureReason.NO_AD_AVAILABLE;
import static com.cydero.ads.manager.enums.AdFailureReason.UNSPECIFIED;
import static com.cydero.ads.utils.logging.enums.AdNetwork.AppLovin;
import static com.cydero.ads.utils.logging.enums.AdType.BANNER;
import static com.cydero.ads.utils.logging.enums.AdType.INTERSTITIAL;
import static com.cydero.ads.utils.logging.enums.AdType.NONE;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISMISSED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAYED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAY_FAILED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_DISPLAY_REQUESTED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_FAILED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_REQUESTED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_LOAD_SUCCEEDED;
import static com.cydero.ads.utils.logging.enums.EventType.AD_NETWORK_CONFIGURED;
import static com.cydero.ads.utils.logging.enums.SystemLayer.PROVIDER;

public class AppLovinProvider extends EmptyActivityLifecycleCallbacks implements BannerAdProvider, InterstitialAdProvider
{
	/**
	 * Static, so SDK initialization and the deadline below happen once for the class, however many
	 * providers are built.
	 */
	private static boolean initialized = false;
	/**
	 * Stays null until the first constructor runs, so a provider must be constructed before any
	 * interstitial load.
	 */
	private static Date waitUntil = null;

	public AppLovinProvider(Context context, AppLovinConfig config)
	{
		// The SDK is initialized only once; interstitial loads poll for a
		// preloaded ad until the configured delay has passed.
		if (!initialized)
		{
			initialized = true;
			AppLovinSdk.initializeSdk(context);
			// Example: a delay of 10 gives a deadline 10,000 ms after this first construction.
			// Later instances with other configs do not move it.
			waitUntil = new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(config.delay));
			AdLog.log(PROVIDER, AppLovin, NONE, AD_NETWORK_CONFIGURED);
		}
	}

	@Override
	public void createBannerAd(final Activity activity, final BannerProviderListener listener)
	{
		final AppLovinAdView adView = new AppLovinAdView(AppLovinSdk.getInstance(activity), AppLovinAdSize.BANNER, activity);
		// With auto-destroy off, releasing the view is left to the caller through the AdBanner's
		// destroy.
		adView.setAutoDestroy(false);
		final AdBanner adBanner = new AdBanner()
		{
			@Override
			public void destroy()
			{
				adView.destroy();
			}
		};
		adView.setAdLoadListener(new AppLovinAdLoadListener()
		{
			@Override
			public void adReceived(AppLovinAd appLovinAd)
			{
				AdLog.log(PROVIDER, AppLovin, BANNER, AD_LOAD_SUCCEEDED);
				listener.onBannerAdLoaded();
			}

			@Override
			public void failedToReceiveAd(int errorCode)
			{
				AdFailureReason reason = getFailureReason(errorCode);
				AdLog.log(PROVIDER, AppLovin, BANNER, AD_LOAD_FAILED, new Pair<String, Object>("Error Code", String.valueOf(errorCode)),
								  AdLog.reasonExtra(reason));
				// The AdBanner from onBannerCreated is passed back on failure, so the listener can
				// destroy that view.
				listener.onBannerLoadFailed(adBanner, reason);
			}
		});
		// The listener receives the view and its wrapper before loadNextAd is called, so it holds
		// them before any load callback.
		listener.onBannerCreated(adView, adBanner);
		AdLog.log(PROVIDER, AppLovin, BANNER, AD_LOAD_REQUESTED);
		adView.loadNextAd();
	}

	/**
	 * Example mappings: -500 or -400 gives NETWORK_ERROR, -300 or 204 gives NO_AD_AVAILABLE, and
	 * any other code, such as -1, gives UNSPECIFIED.
	 */
	private AdFailureReason getFailureReason(int errorCode)
	{
		AdFailureReason reason;
		switch (errorCode)
		{
			case -500:
			case -400:
				reason = NETWORK_ERROR;
				break;
			case -300:
			case 204:
				reason = NO_AD_AVAILABLE;
				break;
			default:
				reason = UNSPECIFIED;
		}
		return reason;
	}

	/**
	 * Reports ready at once when the SDK already holds a preloaded interstitial. Otherwise it
	 * waits for one only until the shared deadline and fails with NO_AD_AVAILABLE if none arrives.
	 */
	@Override
	public void loadInterstitialAd(final Activity activity, final InterstitialProviderLoadListener listener)
	{
		AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_LOAD_REQUESTED);
		if (hasPreloadedInterstitial(activity))
		{
			AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_LOAD_SUCCEEDED);
			listener.onInterstitialReady();
		}
		else
		{
			// Example: with a deadline 10 s after init, a call at 3 s leaves 7000 ms to wait,
			// while a call at 12 s gives -2000 and fails at once.
			final long millisInFuture = waitUntil.getTime() - System.currentTimeMillis();
			if (millisInFuture <= 0)
			{
				AdFailureReason reason = NO_AD_AVAILABLE;
				AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_LOAD_FAILED, AdLog.reasonExtra(reason));
				listener.onFailure(reason);
			}
			else
			{
				// Checks the SDK about every 500 ms, so 7000 ms allows at most about 14 checks. A
				// hit cancels the timer, so onFinish and its failure report do not follow.
				new CountDownTimer(millisInFuture, 500)
				{
					@Override
					public void onTick(long millisUntilFinished)
					{
						if (hasPreloadedInterstitial(activity))
						{
							cancel();
							AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_LOAD_SUCCEEDED);
							listener.onInterstitialReady();
						}
					}

					@Override
					public void onFinish()
					{
						AdFailureReason reason = NO_AD_AVAILABLE;
						AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_LOAD_FAILED, AdLog.reasonExtra(reason));
						listener.onFailure(reason);
					}
				}.start();
			}
		}
	}

	private long computeLoadDelay(Date initializedDate, Date now, long loadDelay)
	{
		return initializedDate.getTime() + loadDelay - now.getTime();
	}

	/**
	 * Both load and show depend on this answer from the shared SDK instance's ad service.
	 */
	public boolean hasPreloadedInterstitial(Activity activity)
	{
		return AppLovinSdk.getInstance(activity).getAdService().hasPreloadedAd(AppLovinAdSize.INTERSTITIAL);
	}

	/**
	 * Shows only an ad the SDK has already preloaded. Without one, no dialog is created and the
	 * listener fails with NO_AD_AVAILABLE.
	 */
	@Override
	public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener)
	{
		AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_DISPLAY_REQUESTED);
		if (hasPreloadedInterstitial(activity))
		{
			AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
			adDialog.setAdDisplayListener(new AppLovinAdDisplayListener()
			{
				@Override
				public void adDisplayed(AppLovinAd appLovinAd)
				{
					AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_DISPLAYED);
					listener.onInterstitialShown();
				}

				@Override
				public void adHidden(AppLovinAd appLovinAd)
				{
					AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_DISMISSED);
					// Registered invalidation listeners are notified before
					// onInterstitialDismissed reaches the show listener.
					invalidateInterstitial();
					listener.onInterstitialDismissed();
				}
			});
			adDialog.show();
		}
		else
		{
			AdFailureReason reason = NO_AD_AVAILABLE;
			AdLog.log(PROVIDER, AppLovin, INTERSTITIAL, AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
			listener.onFailure(reason);
		}
	}

	/**
	 * Kept per instance, unlike the static SDK state. The register method below skips a listener
	 * already present by equals.
	 */
	private final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

	@Override
	public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener)
	{
		if (!interstitialInvalidationListeners.contains(listener))
		{
			interstitialInvalidationListeners.add(listener);
		}
	}

	@Override
	public void invalidateInterstitial()
	{
		for (InterstitialInvalidationListener listener : interstitialInvalidationListeners)
		{
			// Each listener receives this provider as the one whose interstitial was invalidated.
			listener.onInterstitialInvalidated(this);
		}
	}
}
