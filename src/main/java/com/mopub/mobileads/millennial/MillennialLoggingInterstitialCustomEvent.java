/*
 * Outer Millennial interstitial layer over AbstractCustomEventInterstitialLoggingProxy: each call
 * wraps a new MillennialLoadingFailureInterstitialCustomEvent, which in turn wraps
 * SimpleMillennialInterstitialCustomEvent, and both layers report
 * MPMillennialInterstitialCustomEvent as the apparent class.
 */
package com.mopub.mobileads.millennial;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MPMillennialInterstitialCustomEvent;
import com.mopub.mobileads.TestableCustomEventInterstitial;

public class MillennialLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new MillennialLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return MPMillennialInterstitialCustomEvent.class;
    }
}
