/*
 * Makes the loading-failure banner proxy ask the shared SwitchBannerLoadingFailureDataSource
 * instance whether a network class should be forced to fail.
 */
package com.mopub.mobileads;

/**
 * Binds AbstractCustomEventBannerLoadingFailureProxy to the shared
 * SwitchBannerLoadingFailureDataSource instance.
 */
public abstract class AbstractCustomEventBannerSwitchBannerLoadingFailureProxy
    extends AbstractCustomEventBannerLoadingFailureProxy {

    @Override
    BannerLoadingFailureDataSource getBannerLoadingFailureDataSource() {
        return SwitchBannerLoadingFailureDataSource.getSharedInstance();
    }

}
