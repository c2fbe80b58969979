/*
 * Plugs AppLovin into AbstractCustomEventBannerSwitchBannerLoadingFailureProxy: each call builds a
 * new AppLovinBanner as the wrapped banner, and getApparentClass reports WBALBannerCustomEvent
 * rather than this class.
 */
package com.mopub.mobileads.applovin;

import com.mopub.mobileads.AbstractCustomEventBannerSwitchBannerLoadingFailureProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.WBALBannerCustomEvent;

public class AppLovinLoadingFailureBannerCustomEvent extends AbstractCustomEventBannerSwitchBannerLoadingFailureProxy {

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new AppLovinBanner();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return WBALBannerCustomEvent.class;
    }
}
