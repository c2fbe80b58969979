/*
 * The outermost wrapper layer. The precache singleton proxy base wraps a new
 * AFLoggingInterstitialCustomEvent, so calls pass the precache, logging and loading-failure
 * proxies before reaching SimpleApplifierInterstitialCustomEvent.
 */
package com.mopub.mobileads.af;

import com.mopub.mobileads.AbstractCustomEventInterstitialPrecacheSingletonProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBAFInterstitialCustomEvent;

public class AFPrecacheCustomEvent extends AbstractCustomEventInterstitialPrecacheSingletonProxy {
    private static final String TAG = AFPrecacheCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new AFLoggingInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        // Every layer reports this same class, so the whole stack appears as one
        // WBAFInterstitialCustomEvent.
        return WBAFInterstitialCustomEvent.class;
    }
}
