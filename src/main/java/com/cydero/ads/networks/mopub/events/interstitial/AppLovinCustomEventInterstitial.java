/*
 * Connects MoPub interstitial mediation to the shared AppLovin provider; MopubInterstitialWrapper
 * supplies all loading and showing behaviour.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.applovin.AppLovinProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

public class AppLovinCustomEventInterstitial extends MopubInterstitialWrapper<AppLovinProvider> {
    public AppLovinCustomEventInterstitial() {
        super(Providers.appLovin);
    }
}
