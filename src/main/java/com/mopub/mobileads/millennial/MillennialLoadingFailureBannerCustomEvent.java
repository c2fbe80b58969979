/*
 * Plugs Millennial into AbstractCustomEventBannerSwitchBannerLoadingFailureProxy, creating a new
 * SimpleMillennialBannerCustomEvent on each call as the wrapped banner and reporting
 * MPMillennialBannerCustomEvent as the apparent class.
 */
package com.mopub.mobileads.millennial;

import com.mopub.mobileads.AbstractCustomEventBannerSwitchBannerLoadingFailureProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MPMillennialBannerCustomEvent;

public class MillennialLoadingFailureBannerCustomEvent extends AbstractCustomEventBannerSwitchBannerLoadingFailureProxy {

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new SimpleMillennialBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return MPMillennialBannerCustomEvent.class;
    }
}
