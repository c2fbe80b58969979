/*
 * Middle proxy in the MoPub med rect chain: it wraps
 * MoPubMedRectLoadingFailureInterstitialCustomEvent in its base class's logging proxy, and it also
 * reports WBMPMInterstitialCustomEvent as its apparent class.
 */
package com.mopub.mobileads.mopubmedrect;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBMPMInterstitialCustomEvent;

public class MoPubMedRectLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {
    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        // Returns the next layer down, the loading-failure proxy, which in turn creates the simple
        // event.
        return new MoPubMedRectLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBMPMInterstitialCustomEvent.class;
    }
}
