/*
 * The innermost wrapper layer. It gives its loading-failure switch proxy base a new
 * SimpleApplifierInterstitialCustomEvent to wrap, and it reports WBAFInterstitialCustomEvent as
 * its apparent class.
 */
package com.mopub.mobileads.af;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBAFInterstitialCustomEvent;

public class AFLoadingFailureInterstitialCustomEvent extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {
    private static final String TAG = AFLoadingFailureInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        // Each call builds a fresh wrapped event, but the ApplifierImpact object that event loads
        // through is static, so all of them share it.
        return new SimpleApplifierInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBAFInterstitialCustomEvent.class;
    }
}
