/*
 * Connects MoPub interstitial mediation to the shared Nexage provider; MopubInterstitialWrapper
 * supplies all loading and showing behaviour.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;
import com.cydero.ads.networks.nexage.NexageProvider;

public class NexageCustomEventInterstitial extends MopubInterstitialWrapper<NexageProvider> {
    public NexageCustomEventInterstitial() {
        super(Providers.nexage);
    }
}
