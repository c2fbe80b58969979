/*
 * Logging proxy stacked on the switch-failure proxy: each call creates a new
 * AdColonyLoadingFailureInterstitialCustomEvent, which in turn wraps a new
 * SimpleAdColonyInterstitial. Both layers report WBACInterstitialCustomEvent as their apparent
 * class.
 */
package com.mopub.mobileads.adcolony;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBACInterstitialCustomEvent;

public class AdColonyLoggingInterstitialCustomEvent
                                extends AbstractCustomEventInterstitialLoggingProxy {

    // Private constants.
    private static final String TAG = AdColonyLoggingInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new AdColonyLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBACInterstitialCustomEvent.class;
    }
}
