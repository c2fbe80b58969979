package com.cydero.ads.interstitial.mediators;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.cydero.ads.interstitial.interfaces.InterstitialAdMediator;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.TimeoutTimer;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tries providers in the order they were added until one loads, keeps loaded providers in
 * readyProviders, and shows them first-in, first-out.
 */
public abstract class BaseMediator
		implements InterstitialAdMediator, InterstitialInvalidationListener {
	/**
	 * 30 seconds per provider attempt; a timeout reports failure to the caller instead of trying
	 * the next provider.
	 */
	public static final long LOAD_TIMEOUT_IN_MILLISECONDS = 30L * 1000L;

	// Fail-safe for ad displays that never get their callbacks triggered. The timer is started
	// when a display begins and canceled once the display completes or fails.
	public static final long SHOW_TIMEOUT_IN_MILLISECONDS = 60L * 1000L;

	/**
	 * Static, so it is shared by every mediator instance; it is true from a show request until the
	 * ad is shown, fails or times out.
	 */
	private static boolean isTryingToShow = false;

	public static boolean isTryingToShow() {
		return isTryingToShow;
	}

	// Any providers that have their load callback triggered are added to this list.
	protected final List<InterstitialAdProvider> readyProviders = new ArrayList<>();

	// This list contains every provider that was added to this mediator in the order they were
	// added. All providers in this list are also registered to receive lifecycle callbacks as well
	// as invalidation callbacks.
	protected final List<InterstitialAdProvider> providers = new ArrayList<>();

	protected final List<InterstitialInvalidationListener> invalidationListeners = new ArrayList<>();

	@Override
	public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
		AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
		// A non-empty ready list means an earlier load already succeeded, so no new network
		// request is made.
		if (readyProviders.isEmpty()) {
			// if nothing is ready then we need to start loading an ad.
			loadAdForProvider(providers.iterator(), activity, listener);
		} else {
			// an ad is already loaded, so report ready right away
			AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED, new Pair<String, Object>("Provider Ready", readyProviders.get(0).getClass().getSimpleName()));
			listener.onInterstitialReady();
		}
	}

	@Override
	public void showInterstitialAd(Activity activity, final InterstitialProviderShowListener listener) {
		// Set before any callback can run so callers checking isTryingToShow() see the pending
		// display.
		isTryingToShow = true;
		AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);
		if (!readyProviders.isEmpty()) {
			// We track if an ad ever got shown or not. If we don't get an onInterstitialShown call
			// before the timer runs out that means that the provider never converted from fetched
			// to ready.
			final boolean[] showing = new boolean[] { false };

			final TimeoutTimer timer = new TimeoutTimer() {
				@Override public void onTimeout() {
					// After 60 seconds, a shown ad is treated as dismissed and an unshown one as a
					// timeout failure.
					if (showing[0]) {
						// The ad was shown, so treat the timeout as a dismissal.
						isTryingToShow = false;
						listener.onInterstitialDismissed();
					} else {
						final AdFailureReason reason = AdFailureReason.TIMEOUT;
						AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
						isTryingToShow = false;
						listener.onFailure(reason);
					}
				}
			}.start(SHOW_TIMEOUT_IN_MILLISECONDS);

			// first remove the provider so that the user does not get shown it again (or if it fails
			// then we'd try to show an ad that it already failed to show).
			readyProviders.remove(0).showInterstitialAd(activity, new InterstitialProviderShowListener() {
				@Override public void onInterstitialShown() {
					isTryingToShow = false;
					listener.onInterstitialShown();
					// From here on the timer only guards the dismissal.
					showing[0] = true;
				}

				@Override public void onInterstitialDismissed() {
					timer.cancel();
					listener.onInterstitialDismissed();
				}

				@Override public void onRemoveAds(Context context) {
					listener.onRemoveAds(context);
				}

				@Override public void onFailure(AdFailureReason reason) {
					AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
					isTryingToShow = false;
					timer.cancel();
					listener.onFailure(reason);
				}
			});
		} else {
			final AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
			AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
			isTryingToShow = false;
			listener.onFailure(reason);
		}
	}

	private void loadAdForProvider(
			final Iterator<InterstitialAdProvider> iterator,
			final Activity activity,
			final InterstitialProviderLoadListener listener
	) {
		// Failover recursion: each provider failure advances the same iterator, so every provider
		// is tried at most once per load call.
		if (iterator.hasNext()) {
			final InterstitialAdProvider provider = iterator.next();
			final TimeoutTimer timer = new TimeoutTimer() {
				@Override public void onTimeout() {
					final AdFailureReason reason = AdFailureReason.TIMEOUT;
					AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));
					// Invalidate so that a late ready callback from this provider does not count
					// as a successful load.
					provider.invalidateInterstitial();
					listener.onFailure(reason);
				}
			}.start(LOAD_TIMEOUT_IN_MILLISECONDS);
			provider.loadInterstitialAd(activity, new InterstitialProviderLoadListener() {
				@Override public void onInterstitialReady() {
					timer.cancel();
					AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);

					// a provider may report ready more than once; avoid duplicate entries
					if (!readyProviders.contains(provider)) {
						readyProviders.add(provider);
					}

					listener.onInterstitialReady();
				}

				@Override public void onFailure(AdFailureReason reason) {
					timer.cancel();
					AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_FAILOVER_INITIATED, AdLog.reasonExtra(reason));
					loadAdForProvider(iterator, activity, listener);
				}
			});
		} else {
			// Reached when the list is empty or every provider has failed.
			final AdFailureReason reason = AdFailureReason.NO_AD_AVAILABLE;
			AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));
			listener.onFailure(reason);
		}
	}

	@Override
	public void invalidateInterstitial() {
		// Providers are invalidated before the ready list is cleared, then listeners are told that
		// this whole mediator was invalidated.
		for (InterstitialAdProvider provider : providers) {
			provider.invalidateInterstitial();
		}
		readyProviders.clear();
		for (InterstitialInvalidationListener interstitialInvalidationListener : invalidationListeners) {
			interstitialInvalidationListener.onInterstitialInvalidated(this);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		for (InterstitialAdProvider provider : providers) {
			provider.onActivityCreated(activity, savedInstanceState);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		for (InterstitialAdProvider provider : providers) {
			provider.onActivityStarted(activity);
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		for (InterstitialAdProvider provider : providers) {
			provider.onActivityResumed(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		for (InterstitialAdProvider provider : providers) {
			provider.onActivityPaused(activity);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		for (InterstitialAdProvider provider : providers) {
			provider.onActivityStopped(activity);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		for (InterstitialAdProvider provider : providers) {
			provider.onActivitySaveInstanceState(activity, outState);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		for (InterstitialAdProvider provider : providers) {
			provider.onActivityDestroyed(activity);
		}
	}

	@Override
	public void onInterstitialInvalidated(InterstitialAdProvider provider) {
		AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_INVALIDATED);
		// Keeps readyProviders free of a provider whose ad is no longer usable; the event is then
		// passed up with the original provider.
		readyProviders.remove(provider);
		for (InterstitialInvalidationListener listener : invalidationListeners) {
			listener.onInterstitialInvalidated(provider);
		}
	}

	@Override
	public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
		// Duplicate registration is ignored so each listener is notified once.
		if (!invalidationListeners.contains(listener)) {
			invalidationListeners.add(listener);
		}
	}

	/**
	 * The mediator registers itself with the provider so that invalidations reach readyProviders.
	 */
	protected void add(InterstitialAdProvider provider) {
		providers.add(provider);
		provider.registerInterstitialInvalidationListener(this);
	}
}
