/*
 * Plugs Greystripe into AbstractCustomEventBannerSwitchBannerLoadingFailureProxy, creating a new
 * SimpleGreystripeBannerCustomEvent on each call as the wrapped banner and reporting
 * GreystripeBannerCustomEvent as the apparent class.
 */
package com.mopub.mobileads.greystripe;

import com.mopub.mobileads.AbstractCustomEventBannerSwitchBannerLoadingFailureProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.GreystripeBannerCustomEvent;

public class GreystripeLoadingFailureBannerCustomEvent extends AbstractCustomEventBannerSwitchBannerLoadingFailureProxy {

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new SimpleGreystripeBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return GreystripeBannerCustomEvent.class;
    }
}
