/*
 * Connects MoPub interstitial mediation to the shared Applifier provider; MopubInterstitialWrapper
 * supplies all loading and showing behaviour.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.applifier.ApplifierProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

public class ApplifierCustomEventInterstitial extends MopubInterstitialWrapper<ApplifierProvider> {
    public ApplifierCustomEventInterstitial() {
        super(Providers.applifier);
    }
}
