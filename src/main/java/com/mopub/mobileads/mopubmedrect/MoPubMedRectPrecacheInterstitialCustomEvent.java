/*
 * Outermost proxy in the MoPub med rect chain: it wraps MoPubMedRectLoggingInterstitialCustomEvent
 * in its base class's precache singleton proxy, so the order is precache, then logging, then
 * loading-failure, then the simple event.
 */
package com.mopub.mobileads.mopubmedrect;

import com.mopub.mobileads.AbstractCustomEventInterstitialPrecacheSingletonProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBMPMInterstitialCustomEvent;

public class MoPubMedRectPrecacheInterstitialCustomEvent extends AbstractCustomEventInterstitialPrecacheSingletonProxy {
    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new MoPubMedRectLoggingInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        // Every layer of the chain returns this same class, so all of them present as
        // WBMPMInterstitialCustomEvent.
        return WBMPMInterstitialCustomEvent.class;
    }
}
