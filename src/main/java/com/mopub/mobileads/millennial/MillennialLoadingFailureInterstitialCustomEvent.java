/*
 * Plugs Millennial into AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy: each
 * call returns a new SimpleMillennialInterstitialCustomEvent as the wrapped interstitial, and
 * getApparentClass reports MPMillennialInterstitialCustomEvent.
 * MillennialLoggingInterstitialCustomEvent uses this class as its inner layer.
 */
package com.mopub.mobileads.millennial;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MPMillennialInterstitialCustomEvent;
import com.mopub.mobileads.TestableCustomEventInterstitial;

public class MillennialLoadingFailureInterstitialCustomEvent extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new SimpleMillennialInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return MPMillennialInterstitialCustomEvent.class;
    }
}
