/*
 * Plugs AppLovin into AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy: each
 * call returns a new AppLovinInterstitial as the wrapped TestableCustomEventInterstitial, and
 * getApparentClass reports WBALInterstitialCustomEvent. AppLovinLoggingInterstitialCustomEvent
 * creates this class as its own wrapped instance.
 */
package com.mopub.mobileads.applovin;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBALInterstitialCustomEvent;

public class AppLovinLoadingFailureInterstitialCustomEvent extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new AppLovinInterstitial();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBALInterstitialCustomEvent.class;
    }
}
