/*
 * Outer AppLovin banner layer: the logging proxy base wraps a new
 * AppLovinLoadingFailureBannerCustomEvent, which in turn wraps AppLovinBanner, and both layers
 * report WBALBannerCustomEvent as the apparent class.
 */
package com.mopub.mobileads.applovin;

import com.mopub.mobileads.AbstractCustomEventBannerLoggingProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.WBALBannerCustomEvent;

public class AppLovinLoggingBannerCustomEvent extends AbstractCustomEventBannerLoggingProxy {

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new AppLovinLoadingFailureBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return WBALBannerCustomEvent.class;
    }
}
