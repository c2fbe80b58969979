/*
 * Precache singleton proxy that makes a new RhythmLoggingInterstitialCustomEvent its underlying
 * event. The wrapping order is precache, logging, loading-failure switch, then
 * SimpleRhythmInterstitialCustomEvent, each layer reporting WBRInterstitialCustomEvent.
 */
package com.mopub.mobileads.rhythm;

import com.mopub.mobileads.AbstractCustomEventInterstitialPrecacheSingletonProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBRInterstitialCustomEvent;

public class RhythmPrecacheInterstitialCustomEvent extends AbstractCustomEventInterstitialPrecacheSingletonProxy {

    @Override
    public
    TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new RhythmLoggingInterstitialCustomEvent();
    }

    @Override
    public
    Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBRInterstitialCustomEvent.class;
    }

}
