/*
 * Innermost proxy in the MoPub med rect chain: it puts SimpleMoPubMedRectInterstitialCustomEvent
 * behind its base class's loading-failure proxy and reports WBMPMInterstitialCustomEvent as its
 * apparent class.
 */
package com.mopub.mobileads.mopubmedrect;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBMPMInterstitialCustomEvent;

public class MoPubMedRectLoadingFailureInterstitialCustomEvent
        extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        // Each call returns a fresh instance that shares no state with earlier ones.
        return new SimpleMoPubMedRectInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBMPMInterstitialCustomEvent.class;
    }
}
