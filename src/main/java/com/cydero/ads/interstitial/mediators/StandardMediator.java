package com.cydero.ads.interstitial.mediators;

import com.cydero.ads.networks.Providers;

/**
 * Interstitial mediator backed by the MoPub mediator provider.
 */
public class StandardMediator extends BaseMediator {
	/**
	 * Has only one provider, so a load that fails or times out reports failure to the caller with
	 * no fallback.
	 */
	public StandardMediator() {
		add(Providers.mopubMediator);
	}
}
