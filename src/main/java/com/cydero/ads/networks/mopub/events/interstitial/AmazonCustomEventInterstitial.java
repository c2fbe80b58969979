/*
 * Lets MoPub custom-event mediation load Amazon interstitials through the shared Providers.amazon
 * instance. The load override reads the app key from the server extras and pairs it with the
 * provider's existing config in a new AmazonConfig. It then passes the listener on, so the
 * provider reports the load result straight to MoPub's wrapper.
 */
package com.cydero.ads.networks.mopub.events.interstitial;

import android.app.Activity;

import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.amazon.AmazonConfig;
import com.cydero.ads.networks.amazon.AmazonProvider;
import com.cydero.ads.networks.mopub.wrappers.MopubInterstitialWrapper;

import java.util.Map;

public class AmazonCustomEventInterstitial extends MopubInterstitialWrapper<AmazonProvider> {
    /**
     * Server-extras key under which the Amazon app key is looked up for each interstitial load.
     */
    private static final String EXTRA_KEY_APP_KEY = "";

    public AmazonCustomEventInterstitial() {
        super(Providers.amazon);
    }

    @Override
    protected void loadInterstitialAd(final AmazonProvider provider, final Activity activity, final Map<String, String> serverExtras, final InterstitialProviderLoadListener interstitialProviderLoadListener) {
        final AmazonConfig amazonConfig = new AmazonConfig(serverExtras.get(EXTRA_KEY_APP_KEY), provider.getConfig());
        provider.loadInterstitialAd(activity, amazonConfig, interstitialProviderLoadListener);
    }
}
