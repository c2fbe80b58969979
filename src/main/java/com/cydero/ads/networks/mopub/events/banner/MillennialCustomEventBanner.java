/*
 * Lets MoPub custom-event mediation place Millennial banners through the shared
 * Providers.millennial instance. placeBannerAd reads the banner and interstitial ids from the
 * server extras, wraps them in a MillennialConfig and has the provider create the banner for the
 * given listener.
 */
package com.cydero.ads.networks.mopub.events.banner;

import android.app.Activity;

import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.millennial.MillennialConfig;
import com.cydero.ads.networks.millennial.MillennialProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;

import java.util.Map;

/**
 * MillennialConfig is built from the two extras alone, and the provider's existing config is not
 * passed here.
 */
public class MillennialCustomEventBanner extends MopubBannerWrapper<MillennialProvider> {
    /**
     * The banner ad unit id arrives under this extras key.
     */
    private static final String EXTRA_KEY_BANNER_ID = "adUnitID";
    private static final String EXTRA_KEY_INTERSTITIAL_ID = "";

    public MillennialCustomEventBanner() {
        super(Providers.millennial);
    }

    @Override
    protected void placeBannerAd(final MillennialProvider provider, final Activity activity, final Map<String, String> serverExtras, final BannerProviderListener listener) {
        final MillennialConfig config = new MillennialConfig(serverExtras.get(EXTRA_KEY_BANNER_ID), serverExtras.get(EXTRA_KEY_INTERSTITIAL_ID));
        provider.createBannerAd(activity, config, listener);
    }
}
