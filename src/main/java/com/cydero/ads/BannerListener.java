package com.cydero.ads;

import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * <p>Listener for callbacks when you place a banner ad. Pass this along with a call to
 * {@link Ads#placeBannerAd} to get these callbacks</p>
 */
public interface BannerListener {

    /**
     * Called when the banner's view has been added to the container; destroy the given banner to
     * remove it
     */
    void onBannerPlaced(AdBanner banner);

    /**
     * Called when the placed banner has loaded an ad
     */
    void onBannerLoaded();

    /**
     * Called if no banner could be loaded; the container has been emptied
     */
    void onFailure(AdFailureReason reason);
}
