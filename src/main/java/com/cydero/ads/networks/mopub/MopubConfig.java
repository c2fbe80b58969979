/*
 * Holds the MoPub interstitial, banner and medium-rectangle ad unit ids, set directly or read from
 * string resources.
 */
package com.cydero.ads.networks.mopub;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class MopubConfig {
    public String interstitialId;
    public String bannerId;
    public String medrectId;

    /**
     * Argument order is interstitial, banner, medrect, unlike MillennialConfig, which takes banner
     * first.
     */
    public MopubConfig(String interstitialId, String bannerId, String medrectId) {
        this.interstitialId = interstitialId;
        this.bannerId = bannerId;
        this.medrectId = medrectId;
    }

    /**
     * Stores whatever getString returns for each key, with no fallback to another config.
     */
    public static MopubConfig fromResources(Context context) {
        JarableResources res = new JarableResources(context);
        String interstitialId  = res.getString("cydero.ads_config.network.mopub_interstitial.id");
        String bannerId        = res.getString("cydero.ads_config.network.mopub_banner.id");
        String medrectId       = res.getString("cydero.ads_config.network.mopub_medrect.id");
        return new MopubConfig(interstitialId, bannerId, medrectId);
    }
}
