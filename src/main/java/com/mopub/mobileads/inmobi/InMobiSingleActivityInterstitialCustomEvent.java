/*
 * Innermost InMobi interstitial proxy, built on
 * AbstractSingleActivityCustomEventInterstitialProxy: each call returns a new
 * SimpleInMobiInterstitialCustomEvent as the wrapped interstitial, and getApparentClass reports
 * InMobiInterstitial. InMobiLoadingFailureInterstitialCustomEvent creates this class as its own
 * wrapped instance.
 */
package com.mopub.mobileads.inmobi;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.InMobiInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.cydero.ads.interstitial.mopub.AbstractSingleActivityCustomEventInterstitialProxy;

public class InMobiSingleActivityInterstitialCustomEvent extends AbstractSingleActivityCustomEventInterstitialProxy {
    private static final String TAG = InMobiSingleActivityInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new SimpleInMobiInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return InMobiInterstitial.class;
    }
}
