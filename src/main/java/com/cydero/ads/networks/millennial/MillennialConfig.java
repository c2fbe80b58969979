/*
 * Holds the Millennial banner and interstitial ad ids, built directly, by filling unset ids from
 * another config, or from string resources.
 */
package com.cydero.ads.networks.millennial;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class MillennialConfig {
    public String interstitialId;
    public String bannerId;

    public MillennialConfig(String bannerId, String interstitialId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
    }

    /**
     * Each null argument falls back to the matching id of defaults, which is read only when an
     * argument is null; e.g. (null, "i", d) gives banner d.bannerId and interstitial "i".
     */
    public MillennialConfig(String bannerId, String interstitialId, MillennialConfig defaults) {
        this(bannerId == null ? defaults.bannerId : bannerId, interstitialId == null ? defaults.interstitialId : interstitialId);
    }

    public static MillennialConfig fromResources(Context context) {
        JarableResources jarableResources = new JarableResources(context);
        String bannerId = jarableResources.getString("cydero.ads_config.network.millennial_banner.id");
        String interstitialId = jarableResources.getString("cydero.ads_config.network.millennial_interstitial.id");
        return new MillennialConfig(bannerId, interstitialId);
    }
}
