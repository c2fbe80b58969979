/*
 * Lets MoPub custom-event mediation place Rubicon banners through the shared Providers.rubicon
 * instance. placeBannerAd reads four values from the server extras: banner id, publisher id,
 * server URL and interstitial id. It builds a RubiconConfig from them and has the provider create
 * the banner for the given listener. No existing provider config goes into the new config.
 */
package com.cydero.ads.networks.mopub.events.banner;

import android.app.Activity;

import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;
import com.cydero.ads.networks.rubicon.RubiconConfig;
import com.cydero.ads.networks.rubicon.RubiconProvider;

import java.util.Map;

public class RubiconCustomEventBanner extends MopubBannerWrapper<RubiconProvider> {
    /**
     * Extras keys for the four RubiconConfig arguments, one key per argument in constructor order.
     */
    private static final String EXTRA_KEY_BANNER_ID = "";
    private static final String EXTRA_KEY_PUB_ID    = "";
    private static final String EXTRA_KEY_SERVER_URL   = "";
    private static final String EXTRA_KEY_INTERSTITIAL_ID   = "";

    public RubiconCustomEventBanner() {
        super(Providers.rubicon);
    }

    @Override
    protected void placeBannerAd(final RubiconProvider provider, final Activity activity, final Map<String, String> serverExtras, final BannerProviderListener listener) {
        // Argument order must match RubiconConfig's constructor: banner id, publisher id, server
        // URL, then interstitial id. A swap would put a value in the wrong field.
        final RubiconConfig config = new RubiconConfig(
                serverExtras.get(EXTRA_KEY_BANNER_ID),
                serverExtras.get(EXTRA_KEY_PUB_ID),
                serverExtras.get(EXTRA_KEY_SERVER_URL),
                serverExtras.get(EXTRA_KEY_INTERSTITIAL_ID));
        provider.createBannerAd(activity, config, listener);
    }
}
