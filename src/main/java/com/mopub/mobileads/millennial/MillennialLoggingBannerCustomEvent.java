/*
 * Outer Millennial banner layer: the logging proxy base wraps a new
 * MillennialLoadingFailureBannerCustomEvent, which wraps SimpleMillennialBannerCustomEvent, and
 * both layers report MPMillennialBannerCustomEvent as the apparent class.
 */
package com.mopub.mobileads.millennial;

import com.mopub.mobileads.AbstractCustomEventBannerLoggingProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MPMillennialBannerCustomEvent;

public class MillennialLoggingBannerCustomEvent extends AbstractCustomEventBannerLoggingProxy {

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new MillennialLoadingFailureBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return MPMillennialBannerCustomEvent.class;
    }
}
