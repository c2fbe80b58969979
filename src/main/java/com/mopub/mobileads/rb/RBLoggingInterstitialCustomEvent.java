/*
 * Fills in the two hooks of an interstitial logging proxy. SimpleRBInterstitialCustomEvent is the
 * interstitial that does the work, and WBRBInterstitialCustomEvent is the class it reports.
 */
package com.mopub.mobileads.rb;

import com.mopub.mobileads.AbstractCustomEventInterstitialLoggingProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBRBInterstitialCustomEvent;

public class RBLoggingInterstitialCustomEvent extends AbstractCustomEventInterstitialLoggingProxy {
    private static final String TAG = RBLoggingInterstitialCustomEvent.class.getCanonicalName();

    @Override
    public
    TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial() {
        // Each call builds a new event, so the listener, activity and view fields of one load are
        // never reused.
        return new SimpleRBInterstitialCustomEvent();
    }

    @Override
    public
    Class<? extends CustomEventInterstitial> getApparentClass() {
        return WBRBInterstitialCustomEvent.class;
    }

}
