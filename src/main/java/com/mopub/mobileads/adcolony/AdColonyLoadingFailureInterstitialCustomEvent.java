/*
 * Switch-failure proxy for AdColony interstitials: each request for the underlying event builds a
 * new SimpleAdColonyInterstitial. Its apparent class is WBACInterstitialCustomEvent, the class the
 * registrar aliases, which makes it a key in the interstitial switch map.
 */
package com.mopub.mobileads.adcolony;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBACInterstitialCustomEvent;

public class AdColonyLoadingFailureInterstitialCustomEvent
                                extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {
    // Private constants.
    private static final String TAG = AdColonyLoadingFailureInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new SimpleAdColonyInterstitial();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBACInterstitialCustomEvent.class;
    }
}
