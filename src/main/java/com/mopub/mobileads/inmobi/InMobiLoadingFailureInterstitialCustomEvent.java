/*
 * Middle InMobi interstitial layer: the loading-failure proxy base wraps a new
 * InMobiSingleActivityInterstitialCustomEvent, which wraps SimpleInMobiInterstitialCustomEvent,
 * giving three proxy layers in all beneath InMobiLoggingInterstitialCustomEvent. Every one of
 * those layers reports InMobiInterstitial as the apparent class.
 */
package com.mopub.mobileads.inmobi;

import com.mopub.mobileads.AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.InMobiInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;

public class InMobiLoadingFailureInterstitialCustomEvent extends AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy {
    private static final String TAG = InMobiLoadingFailureInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new InMobiSingleActivityInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return InMobiInterstitial.class;
    }
}
