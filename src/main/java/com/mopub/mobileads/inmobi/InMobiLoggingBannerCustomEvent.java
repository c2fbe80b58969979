/*
 * Outer InMobi banner layer over AbstractCustomEventBannerLoggingProxy: each call wraps a new
 * InMobiLoadingFailureBannerCustomEvent, which wraps SimpleInMobiBannerCustomEvent, and both
 * layers report InMobiBanner as the apparent class.
 */
package com.mopub.mobileads.inmobi;

import com.mopub.mobileads.AbstractCustomEventBannerLoggingProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.InMobiBanner;

public class InMobiLoggingBannerCustomEvent extends AbstractCustomEventBannerLoggingProxy {
    private static final String TAG = InMobiLoggingBannerCustomEvent.class.getCanonicalName();

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new InMobiLoadingFailureBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return InMobiBanner.class;
    }
}
