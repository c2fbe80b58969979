/*
 * Proxy interstitial custom event: each call hands the proxy superclass a new
 * GreystripeLoggingInterstitialCustomEvent as the underlying instance and reports this class as
 * the apparent class.
 */
package com.mopub.mobileads;

import com.mopub.mobileads.greystripe.GreystripeLoggingInterstitialCustomEvent;

public class GreystripeInterstitialCustomEvent extends AbstractCustomEventInterstitialPrecacheSingletonProxy {
    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new GreystripeLoggingInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() { return GreystripeInterstitialCustomEvent.class; }
}
