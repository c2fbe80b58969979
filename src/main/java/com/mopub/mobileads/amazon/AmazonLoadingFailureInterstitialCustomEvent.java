/*
 * Interstitial loading-failure proxy: it gives its base class a new
 * SimpleAmazonInterstitialCustomEvent to wrap and reports WBAInterstitialCustomEvent as the
 * apparent class.
 */
package com.mopub.mobileads.amazon;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBAInterstitialCustomEvent;

public class AmazonLoadingFailureInterstitialCustomEvent extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {
    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        // Builds a new instance on every call, so this class holds no interstitial state of its
        // own.
        return new SimpleAmazonInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBAInterstitialCustomEvent.class;
    }
}
