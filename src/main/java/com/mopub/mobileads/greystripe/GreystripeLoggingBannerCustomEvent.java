/*
 * Outer Greystripe banner layer: the logging proxy base wraps a new
 * GreystripeLoadingFailureBannerCustomEvent, which wraps SimpleGreystripeBannerCustomEvent, and
 * both layers report GreystripeBannerCustomEvent as the apparent class.
 */
package com.mopub.mobileads.greystripe;

import com.mopub.mobileads.AbstractCustomEventBannerLoggingProxy;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.GreystripeBannerCustomEvent;

public class GreystripeLoggingBannerCustomEvent extends AbstractCustomEventBannerLoggingProxy {

    @Override
    public CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass() {
        return new GreystripeLoadingFailureBannerCustomEvent();
    }

    @Override
    public Class<? extends CustomEventBanner> getApparentClass() {
        return GreystripeBannerCustomEvent.class;
    }
}
