/*
 * Holds the Nexage settings: the DCN, the banner and interstitial positions, and the mediation
 * URL. The settings can be built directly or read from four string resources through
 * JarableResources. NexageProvider applies the DCN and mediation URL globally and uses the two
 * positions per request.
 */
package com.cydero.ads.networks.nexage;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class NexageConfig {
    public String dcn;
    public String bannerPosition;
    public String interstitialPosition;
    /**
     * Left null by the three-argument constructor, and that null is what NexageProvider passes to
     * setMediationURL.
     */
    public String mediationUrl;

    public NexageConfig(String dcn, String bannerPosition, String interstitialPosition) {
        this.dcn = dcn;
        this.bannerPosition = bannerPosition;
        this.interstitialPosition = interstitialPosition;
    }
    public NexageConfig(String dcn, String bannerPosition, String interstitialPosition, String mediationUrl) {
        this(dcn, bannerPosition, interstitialPosition);
        this.mediationUrl = mediationUrl;
    }

    /**
     * Each key is looked up by name at call time, so all four resources must be packaged with the
     * app for the config to be complete.
     */
    public static NexageConfig fromResources(Context context) {
        JarableResources jarableResources = new JarableResources(context);
        String dcn = jarableResources.getString("cydero.ads_config.network.nexage_dcn");
        String bannerPosition = jarableResources.getString("cydero.ads_config.network.nexage_banner.position");
        String interstitialPosition = jarableResources.getString("cydero.ads_config.network.nexage_interstitial.position");
        String mediationUrl = jarableResources.getString("cydero.ads_config.network.nexage_mediation.url");
        return new NexageConfig(dcn, bannerPosition, interstitialPosition, mediationUrl);
    }
}
