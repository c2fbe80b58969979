/*
 * Outer layer of the banner chain: this logging proxy wraps a new
 * AmazonLoadingFailureBannerCustomEvent, which in turn wraps SimpleAmazonBannerCustomEvent; both
 * proxies report WBABannerCustomEvent.
 */
package com.mopub.mobileads.amazon;

import com.mopub.mobileads.AbstractCustomEventBannerLoggingProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.WBABannerCustomEvent;

public class AmazonLoggingBannerCustomEvent extends AbstractCustomEventBannerLoggingProxy {
    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new AmazonLoadingFailureBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return WBABannerCustomEvent.class;
    }
}
