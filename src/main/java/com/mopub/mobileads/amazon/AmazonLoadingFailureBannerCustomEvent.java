/*
 * Banner loading-failure proxy: it gives its base class a new SimpleAmazonBannerCustomEvent to
 * wrap and reports WBABannerCustomEvent as the apparent class.
 */
package com.mopub.mobileads.amazon;

import com.mopub.mobileads.AbstractCustomEventBannerSwitchBannerLoadingFailureProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.WBABannerCustomEvent;

public class AmazonLoadingFailureBannerCustomEvent extends AbstractCustomEventBannerSwitchBannerLoadingFailureProxy {
    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        // Builds a new instance on every call; nothing is cached in this class.
        return new SimpleAmazonBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return WBABannerCustomEvent.class;
    }
}
