/*
 * Outer AppLovin interstitial layer over AbstractCustomEventInterstitialLoggingProxy: each call
 * wraps a new AppLovinLoadingFailureInterstitialCustomEvent, which itself wraps
 * AppLovinInterstitial, and both layers give WBALInterstitialCustomEvent as the apparent class.
 */
package com.mopub.mobileads.applovin;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBALInterstitialCustomEvent;

public class AppLovinLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new AppLovinLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBALInterstitialCustomEvent.class;
    }
}
