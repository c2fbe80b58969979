/*
 * Answers, for a banner custom event class, whether its loads should be made to fail.
 */
package com.mopub.mobileads;

public interface BannerLoadingFailureDataSource {
    boolean networkWithNetworkClassShouldFail(Class<? extends CustomEventBanner> customEventBannerSubclass);
}
