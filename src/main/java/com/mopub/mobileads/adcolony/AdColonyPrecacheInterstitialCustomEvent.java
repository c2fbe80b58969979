/*
 * Supplies a new AdColonyLoggingInterstitialCustomEvent as the underlying interstitial on each
 * request, and reports WBACInterstitialCustomEvent as the class it appears as. The inherited proxy
 * base decides how both are used.
 */
package com.mopub.mobileads.adcolony;

import com.mopub.mobileads.AbstractCustomEventInterstitialPrecacheSingletonProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBACInterstitialCustomEvent;

public class AdColonyPrecacheInterstitialCustomEvent extends AbstractCustomEventInterstitialPrecacheSingletonProxy {
    private static final String TAG = AdColonyPrecacheInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new AdColonyLoggingInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBACInterstitialCustomEvent.class;
    }
}
