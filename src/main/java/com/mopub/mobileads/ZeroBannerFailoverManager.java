/*
 * Banner failover with nothing to show: each call reports UNSPECIFIED failure straight back to the
 * given listener, which must be non-null.
 */
package com.mopub.mobileads;

public class ZeroBannerFailoverManager extends AbstractBannerFailoverManager {

    @Override
    public void showFailoverBannerAd(final BannerFailoverListener bannerFailoverListener) {
            bannerFailoverListener.bannerFailoverFailed(MoPubErrorCode.UNSPECIFIED);
    }
}
