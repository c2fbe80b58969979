/*
 * Lets MoPub custom-event mediation load Google Play interstitials through the shared
 * Providers.googlePlay instance. The load override reads a banner id and an interstitial id from
 * the server extras and combines them with the provider's existing config in a GooglePlayConfig.
 * It then starts the provider's interstitial load with the given listener.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.app.Activity;

import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.googleplay.GooglePlayProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

import java.util.Map;

public class GooglePlayCustomEventInterstitial extends MopubInterstitialWrapper<GooglePlayProvider> {
    /**
     * Key for the banner slot of the config. An interstitial load looks it up only because
     * GooglePlayConfig takes both ids.
     */
    private static final String EXTRA_KEY_BANNER_ID = "";
    /**
     * The interstitial ad unit id arrives under this extras key, the same key the banner adapter
     * uses for its own id.
     */
    private static final String EXTRA_KEY_INTERSTITIAL_ID = "adUnitID";

    public GooglePlayCustomEventInterstitial() {
        super(Providers.googlePlay);
    }

    @Override
    protected void loadInterstitialAd(final GooglePlayProvider provider, final Activity activity, final Map<String, String> serverExtras, final InterstitialProviderLoadListener interstitialProviderLoadListener) {
        final GooglePlayConfig googlePlayConfig = new GooglePlayConfig(serverExtras.get(EXTRA_KEY_BANNER_ID), serverExtras.get(EXTRA_KEY_INTERSTITIAL_ID), provider.getConfig());
        provider.loadInterstitialAd(activity, googlePlayConfig, interstitialProviderLoadListener);
    }
}
