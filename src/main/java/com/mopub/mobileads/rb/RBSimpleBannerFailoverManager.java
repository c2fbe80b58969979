/*
 * Banner failover manager for an Activity, which goes straight to the base class. The banner it
 * fails over to is a new RBLoggingBannerCustomEvent on each call.
 */
package com.mopub.mobileads.rb;

import android.app.Activity;

import com.mopub.mobileads.AbstractSimpleBannerFailoverManager;
import com.mopub.mobileads.CustomEventBanner;

public class RBSimpleBannerFailoverManager extends AbstractSimpleBannerFailoverManager {
    public RBSimpleBannerFailoverManager(final Activity activity) {
        super(activity);
    }

    @Override
    public CustomEventBanner instantiateFailoverCustomEventBannerSubclass() {
        return new RBLoggingBannerCustomEvent();
    }
}
