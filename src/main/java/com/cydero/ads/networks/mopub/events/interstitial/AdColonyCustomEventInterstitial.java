/*
 * Connects MoPub interstitial mediation to the shared AdColony provider; MopubInterstitialWrapper
 * supplies all loading and showing behaviour.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.adcolony.AdColonyProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

public class AdColonyCustomEventInterstitial extends MopubInterstitialWrapper<AdColonyProvider> {
    public AdColonyCustomEventInterstitial() {
        super(Providers.adColony);
    }
}
