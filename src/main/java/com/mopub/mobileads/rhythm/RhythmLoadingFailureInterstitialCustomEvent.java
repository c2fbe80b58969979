/*
 * Loading-failure switch proxy whose underlying event is a new SimpleRhythmInterstitialCustomEvent
 * on each call. It reports WBRInterstitialCustomEvent as its apparent class, like the logging and
 * precache proxies that wrap it.
 */
package com.mopub.mobileads.rhythm;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBRInterstitialCustomEvent;

public class RhythmLoadingFailureInterstitialCustomEvent extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {

    @Override
    public
    TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new SimpleRhythmInterstitialCustomEvent();
    }

    @Override
    public
    Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBRInterstitialCustomEvent.class;
    }
}
