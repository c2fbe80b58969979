/*
 * Lets MoPub interstitial mediation serve the shared MopubMedrectProvider instance, so a MoPub
 * medium rectangle can fill an interstitial slot; MopubInterstitialWrapper supplies all behaviour.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.mopub.MopubMedrectProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

public class MopubMedrectCustomEventInterstitial extends MopubInterstitialWrapper<MopubMedrectProvider> {
    public MopubMedrectCustomEventInterstitial() {
        super(Providers.mopubMedrect);
    }
}
