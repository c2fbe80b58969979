/*
 * Lets MoPub custom-event mediation place Google Play banners through the shared
 * Providers.googlePlay instance. placeBannerAd reads a banner id and an interstitial id from the
 * server extras and builds a GooglePlayConfig from them plus the provider's existing config. It
 * then has the provider create the banner, which reports to the given listener.
 */
package com.cydero.ads.networks.mopub.events.banner;

import android.app.Activity;

import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.googleplay.GooglePlayProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;

import java.util.Map;

public class GooglePlayCustomEventBanner extends MopubBannerWrapper<GooglePlayProvider> {
    /**
     * The banner ad unit id arrives under this extras key.
     */
    private static final String EXTRA_KEY_BANNER_ID = "adUnitID";
    /**
     * Key for the interstitial slot of the config. A banner placement looks it up only because
     * GooglePlayConfig takes both ids.
     */
    private static final String EXTRA_KEY_INTERSTITIAL_ID = "";

    public GooglePlayCustomEventBanner() {
        super(Providers.googlePlay);
    }

    @Override
    protected void placeBannerAd(final GooglePlayProvider provider, final Activity activity, final Map<String, String> serverExtras, final BannerProviderListener listener) {
        final GooglePlayConfig googlePlayConfig = new GooglePlayConfig(serverExtras.get(EXTRA_KEY_BANNER_ID), serverExtras.get(EXTRA_KEY_INTERSTITIAL_ID), provider.getConfig());
        provider.createBannerAd(activity, googlePlayConfig, listener);
    }
}
