/*
 * Implements all five MoPubView.BannerAdListener callbacks as empty methods, so a subclass
 * compiles without the ones it ignores.
 */
package com.cydero.ads.networks.mopub;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * No-op MoPub BannerAdListener; callers override only the callbacks they need.
 */
public class EmptyBannerAdListener implements MoPubView.BannerAdListener {
    @Override
    public void onBannerLoaded(MoPubView banner) {
    }

    /**
     * Left empty, a failed banner load goes unreported unless a subclass overrides this.
     */
    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }
}
