/*
 * Carries four Rubicon settings: banner and interstitial site ids, server URL and publisher id.
 * They come from direct arguments, from fixed resource keys via fromResources, or from arguments
 * merged over a default config. Both Rubicon providers pass serverUrl, pubId and one of the two
 * ids to RFMAdRequest.setRFMParams.
 */
package com.cydero.ads.networks.rubicon;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * Rubicon config options
 */
public class RubiconConfig {

    public RubiconConfig(String bannerId, String interstitialId, String serverUrl, String pubId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
        this.serverUrl = serverUrl;
        this.pubId = pubId;
    }

    public RubiconConfig(String bannerId, String interstitialId, String serverUrl, String pubId,
                         RubiconConfig defaultConfig) {
        // Only a null argument falls back, taking the matching field of defaultConfig; for example
        // (null, "i", null, "p", d) yields d.bannerId, "i", d.serverUrl, "p". defaultConfig is
        // read only for null arguments, so a null default throws NullPointerException only when
        // some argument is null.
        this(bannerId == null ? defaultConfig.bannerId : bannerId,
                interstitialId == null ? defaultConfig.interstitialId : interstitialId,
                serverUrl == null ? defaultConfig.serverUrl : serverUrl,
                pubId == null ? defaultConfig.pubId : pubId);
    }

    public static RubiconConfig fromResources(Context context) {
        JarableResources res = new JarableResources(context);
        String bannerId = res.getString("cydero.ads_config.network.rubicon_banner.id");
        String interstitialId = res.getString("cydero.ads_config.network.rubicon_interstitial.id");
        String serverUrl = res.getString("cydero.ads_config.network.rubicon_server.url");
        String pubId = res.getString("cydero.ads_config.network.rubicon_pub.id");
        return new RubiconConfig(bannerId, interstitialId, serverUrl, pubId);
    }

    public String bannerId;
    public String interstitialId;
    public String serverUrl;
    public String pubId;
}
