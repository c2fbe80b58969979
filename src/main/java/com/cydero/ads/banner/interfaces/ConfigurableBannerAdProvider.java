/*
 * A banner provider that can also take a per-request configuration of its own type.
 */
package com.cydero.ads.banner.interfaces;

import android.app.Activity;

public interface ConfigurableBannerAdProvider<ConfigType> extends BannerAdProvider {
    void createBannerAd(
        Activity activity,
        ConfigType config,
        BannerProviderListener bannerProviderListener);
}
