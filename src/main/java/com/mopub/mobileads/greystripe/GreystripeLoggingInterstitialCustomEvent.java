/*
 * Outer Greystripe interstitial layer over AbstractCustomEventInterstitialLoggingProxy: each call
 * wraps a new GreystripeLoadingFailureInterstitialCustomEvent, which in turn wraps
 * GreystripeInterstitial, and both layers report GreystripeInterstitialCustomEvent as the apparent
 * class.
 */
package com.mopub.mobileads.greystripe;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.GreystripeInterstitialCustomEvent;
import com.mopub.mobileads.TestableCustomEventInterstitial;

public class GreystripeLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new GreystripeLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return GreystripeInterstitialCustomEvent.class;
    }
}
