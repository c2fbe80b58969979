/*
 * Logging proxy in the Rhythm chain. Its underlying event is a new
 * RhythmLoadingFailureInterstitialCustomEvent, which in turn wraps
 * SimpleRhythmInterstitialCustomEvent; it reports WBRInterstitialCustomEvent like the other
 * layers.
 */
package com.mopub.mobileads.rhythm;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBRInterstitialCustomEvent;

public class RhythmLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {

    @Override
    public
    TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new RhythmLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public
    Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBRInterstitialCustomEvent.class;
    }

}
