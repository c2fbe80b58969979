package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * A proxy CustomEventBanner that wraps an underlying CustomEventBanner
 * implementation and can simulate ad loading failures for specific
 * network classes, as decided by a BannerLoadingFailureDataSource.
 */
public abstract class AbstractCustomEventBannerLoadingFailureProxy extends CustomEventBanner {

    /**
     * Stays null when a load is forced to fail, which is why onInvalidate checks for null before
     * using it.
     */
    CustomEventBanner underlyingCustomEventBanner;

    public abstract CustomEventBanner instantiateUnderlyingCustomEventBannerSubclass();

    public abstract Class<? extends CustomEventBanner> getApparentClass();

    /**
     * Defines the BannerLoadingFailureDataSource from which we should pull failure
     * state data, given that subclasses may want to query different data sources.
     *
     * @return A BannerLoadingFailureDataSource subclass.
     */
    abstract BannerLoadingFailureDataSource getBannerLoadingFailureDataSource();

    /**
     * Fails immediately with NETWORK_TIMEOUT if the data source says the apparent
     * network class should fail; otherwise loads the underlying CustomEventBanner.
     */
    @Override
    protected void loadBanner(Context context,
        CustomEventBannerListener customEventBannerListener,
        Map<String, Object> localExtras,
        Map<String, String> serverExtras) {

        BannerLoadingFailureDataSource bannerLoadingFailureDataSource =
            getBannerLoadingFailureDataSource();

        Class<? extends CustomEventBanner> apparentClass = getApparentClass();

        if (bannerLoadingFailureDataSource.networkWithNetworkClassShouldFail(apparentClass)) {

            // The failure is reported synchronously, before loadBanner returns, and no underlying
            // banner is created at all.
            customEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_TIMEOUT);
        }
        else {
            // A new underlying instance is made on every load, replacing any previous one without
            // invalidating it first.
            underlyingCustomEventBanner = instantiateUnderlyingCustomEventBannerSubclass();

            underlyingCustomEventBanner.loadBanner(context,
                customEventBannerListener,
                localExtras,
                serverExtras);
        }
    }

    @Override
    protected void onInvalidate() {

        // Guards against invalidation after a forced failure or before any load has happened.
        if (underlyingCustomEventBanner != null) {
            underlyingCustomEventBanner.onInvalidate();
        }
    }

}
