/*
 * Wraps one fixed provider as a mediator. Loads pass through to it, and success or failure is
 * logged at the mediator layer. Shows go straight to the provider, and calls to invalidate or to
 * register an invalidation listener are ignored.
 */
package com.cydero.ads.interstitial.mediators;

import android.app.Activity;

import com.cydero.ads.interstitial.interfaces.InterstitialAdMediator;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

/**
 * A mediator that acts as a backfill provider for other mediators.
 */
public class BackfillMediator
		extends EmptyActivityLifecycleCallbacks
		implements InterstitialAdMediator {

	/**
	 * Set once per instance from the shared Providers field and not final, so code in the same
	 * package could swap it; every load and show below uses this one provider.
	 */
	InterstitialAdProvider provider = Providers.rubiconMedrect;

	@Override
	public void loadInterstitialAd(Activity activity, final InterstitialProviderLoadListener listener) {
		// The caller's listener is wrapped only to log the outcome and then pass it on unchanged.
		// There is no timeout or failover here, so the caller waits on the provider's own
		// callback.
		provider.loadInterstitialAd(activity, new InterstitialProviderLoadListener() {
			@Override public void onInterstitialReady() {
				AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
				listener.onInterstitialReady();
			}

			@Override public void onFailure(AdFailureReason reason) {
				AdLog.log(SystemLayer.MEDIATOR, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));
				listener.onFailure(reason);
			}
		});
	}

	@Override
	public void showInterstitialAd(Activity activity, InterstitialProviderShowListener listener) {
		// The caller's listener is passed on directly, so display events get no mediator logging.
		provider.showInterstitialAd(activity, listener);
	}

	@Override
	public void invalidateInterstitial() {
		// backfill mediators don't usually need to be invalidated
	}

	@Override
	public void registerInterstitialInvalidationListener(InterstitialInvalidationListener interstitialInvalidationListener) {
		// backfill mediators don't usually need to be invalidated
	}
}
