/*
 * The middle wrapper layer. The logging proxy base wraps a new
 * AFLoadingFailureInterstitialCustomEvent and reports WBAFInterstitialCustomEvent as its apparent
 * class, the same class every layer reports.
 */
package com.mopub.mobileads.af;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBAFInterstitialCustomEvent;

public class AFLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {
    private static final String TAG = AFLoggingInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        // This builds the inner part of the chain: a loading-failure proxy around the Applifier
        // event.
        return new AFLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBAFInterstitialCustomEvent.class;
    }
}
