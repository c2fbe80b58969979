/*
 * Outer layer of the interstitial chain: this logging proxy wraps a new
 * AmazonLoadingFailureInterstitialCustomEvent, which in turn wraps
 * SimpleAmazonInterstitialCustomEvent; both proxies report WBAInterstitialCustomEvent.
 */
package com.mopub.mobileads.amazon;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBAInterstitialCustomEvent;

public class AmazonLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {
    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        // The loading-failure proxy is wrapped here, not the Amazon event directly, so the calls
        // pass through both layers.
        return new AmazonLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBAInterstitialCustomEvent.class;
    }
}
