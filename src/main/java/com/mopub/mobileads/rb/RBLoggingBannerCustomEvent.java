/*
 * Fills in the two hooks of a banner logging proxy. SimpleRBBannerCustomEvent is the banner that
 * does the work, and WBRBBannerCustomEvent is the class the proxy presents itself as.
 */
package com.mopub.mobileads.rb;

import com.mopub.mobileads.AbstractCustomEventBannerLoggingProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.WBRBBannerCustomEvent;

public class RBLoggingBannerCustomEvent extends AbstractCustomEventBannerLoggingProxy {
    private static final String TAG = RBLoggingBannerCustomEvent.class.getCanonicalName();

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        // A fresh instance on each call, so no banner or listener state carries over between
        // calls.
        return new SimpleRBBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return WBRBBannerCustomEvent.class;
    }

}
