/*
 * Connects MoPub banner mediation to the shared AppLovin provider; MopubBannerWrapper supplies all
 * placement behaviour.
 */
package com.cydero.ads.networks.mopub.events.banner;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.applovin.AppLovinProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;

public class AppLovinCustomEventBanner extends MopubBannerWrapper<AppLovinProvider> {
    public AppLovinCustomEventBanner() {
        super(Providers.appLovin);
    }
}
