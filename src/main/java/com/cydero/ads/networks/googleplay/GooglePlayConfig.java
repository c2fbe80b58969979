/*
 * Holds the ad unit ids for Google banner and interstitial ads. An instance is built either from
 * two resource strings looked up by fixed keys or from explicit ids, with any missing id taken
 * from a default config.
 */
package com.cydero.ads.networks.googleplay;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class GooglePlayConfig {

    public String bannerId;

    public String interstitialId;

    public GooglePlayConfig(String bannerId, String interstitialId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
    }

    /**
     * Only null ids fall back, and defaultConfig is read only then. For example, (null, "x", d)
     * gives d.bannerId and "x".
     */
    public GooglePlayConfig(String bannerId, String interstitialId, GooglePlayConfig defaultConfig) {
        this(
                bannerId == null? defaultConfig.bannerId : bannerId,
                interstitialId == null? defaultConfig.interstitialId : interstitialId
        );
    }

    public static GooglePlayConfig fromResources(Context context) {
        JarableResources resources = new JarableResources(context);

        String bannerId = resources.getString("cydero.ads_config.network.google.play_banner.id");
        String interstitialId = resources.getString("cydero.ads_config.network.google.play_interstitial.id");

        return new GooglePlayConfig(bannerId, interstitialId);
    }
}
