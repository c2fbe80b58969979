/*
 * Plugs InMobi into AbstractCustomEventBannerSwitchBannerLoadingFailureProxy: each call creates a
 * new SimpleInMobiBannerCustomEvent as the wrapped banner, and getApparentClass reports
 * InMobiBanner. InMobiLoggingBannerCustomEvent wraps this class.
 */
package com.mopub.mobileads.inmobi;

import com.mopub.mobileads.AbstractCustomEventBannerSwitchBannerLoadingFailureProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.InMobiBanner;

public class InMobiLoadingFailureBannerCustomEvent extends AbstractCustomEventBannerSwitchBannerLoadingFailureProxy {
    private static final String TAG = InMobiLoadingFailureBannerCustomEvent.class.getCanonicalName();

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new SimpleInMobiBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return InMobiBanner.class;
    }
}
