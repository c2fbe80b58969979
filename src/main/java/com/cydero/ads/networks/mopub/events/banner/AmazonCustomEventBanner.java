/*
 * Lets MoPub custom-event mediation place Amazon banners through the shared Providers.amazon
 * instance. placeBannerAd reads the app key from the server extras, combines it with the
 * provider's own config in a new AmazonConfig, and asks the provider to create the banner, which
 * reports to the given listener.
 */
package com.cydero.ads.networks.mopub.events.banner;

import android.app.Activity;

import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.amazon.AmazonConfig;
import com.cydero.ads.networks.amazon.AmazonProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;

import java.util.Map;

public class AmazonCustomEventBanner extends MopubBannerWrapper<AmazonProvider> {
    /**
     * Server-extras key under which the Amazon app key is looked up when a banner is placed.
     */
    public static final String EXTRA_KEY_APP_KEY = "";

    public AmazonCustomEventBanner() {
        super(Providers.amazon);
    }

    @Override
    protected void placeBannerAd(final AmazonProvider provider, final Activity activity, final Map<String, String> serverExtras, final BannerProviderListener listener) {
        final AmazonConfig config = new AmazonConfig(serverExtras.get(EXTRA_KEY_APP_KEY), provider.getConfig());
        provider.createBannerAd(activity, config, listener);
    }
}
