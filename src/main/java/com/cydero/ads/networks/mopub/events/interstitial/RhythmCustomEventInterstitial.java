/*
 * Connects MoPub interstitial mediation to the shared Rhythm provider; MopubInterstitialWrapper
 * supplies all loading and showing behaviour.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;
import com.cydero.ads.networks.rhythm.RhythmProvider;

public class RhythmCustomEventInterstitial extends MopubInterstitialWrapper<RhythmProvider> {
    public RhythmCustomEventInterstitial() {
        super(Providers.rhythm);
    }
}
