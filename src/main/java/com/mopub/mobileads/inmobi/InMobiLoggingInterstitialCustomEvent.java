/*
 * Outermost InMobi interstitial layer: the logging proxy base wraps a new
 * InMobiLoadingFailureInterstitialCustomEvent, below which come
 * InMobiSingleActivityInterstitialCustomEvent and then SimpleInMobiInterstitialCustomEvent. Each
 * of these proxy layers reports InMobiInterstitial as the apparent class.
 */
package com.mopub.mobileads.inmobi;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.InMobiInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;

public class InMobiLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {
    private static final String TAG = InMobiLoggingInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        return new InMobiLoadingFailureInterstitialCustomEvent();
    }

    @Override
    public Class<? extends CustomEventInterstitial> getApparentClass() {
        return InMobiInterstitial.class;
    }
}
