/*
 * Lets MoPub custom-event mediation load Millennial interstitials through the shared
 * Providers.millennial instance. The load override reads the banner and interstitial ids from the
 * server extras and builds a MillennialConfig from them plus the provider's existing config. It
 * then starts the provider's interstitial load with the given listener.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.app.Activity;

import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.millennial.MillennialConfig;
import com.cydero.ads.networks.millennial.MillennialProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

import java.util.Map;

public class MillennialCustomEventInterstitial extends MopubInterstitialWrapper<MillennialProvider> {
    private static final String EXTRA_KEY_BANNER_ID = "";
    /**
     * The interstitial ad unit id arrives under this extras key.
     */
    private static final String EXTRA_KEY_INTERSTITIAL_ID = "adUnitID";

    public MillennialCustomEventInterstitial() {
        super(Providers.millennial);
    }

    @Override
    protected void loadInterstitialAd(final MillennialProvider provider, final Activity activity, final Map<String, String> serverExtras, final InterstitialProviderLoadListener interstitialProviderLoadListener) {
        // This call uses the three-argument MillennialConfig constructor, which passes the
        // provider's current config on.
        final MillennialConfig config = new MillennialConfig(serverExtras.get(EXTRA_KEY_BANNER_ID), serverExtras.get(EXTRA_KEY_INTERSTITIAL_ID), provider.getConfig());
        provider.loadInterstitialAd(activity, config, interstitialProviderLoadListener);
    }
}
