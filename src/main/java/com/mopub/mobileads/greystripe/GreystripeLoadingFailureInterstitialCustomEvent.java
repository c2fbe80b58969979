/*
 * Plugs Greystripe into AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy: each
 * call returns a new GreystripeInterstitial as the wrapped interstitial, while getApparentClass
 * reports a different class, GreystripeInterstitialCustomEvent.
 * GreystripeLoggingInterstitialCustomEvent creates this class as its inner layer.
 */
package com.mopub.mobileads.greystripe;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.GreystripeInterstitial;
import com.mopub.mobileads.GreystripeInterstitialCustomEvent;
import com.mopub.mobileads.TestableCustomEventInterstitial;

public class GreystripeLoadingFailureInterstitialCustomEvent extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new GreystripeInterstitial();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return GreystripeInterstitialCustomEvent.class;
    }
}
