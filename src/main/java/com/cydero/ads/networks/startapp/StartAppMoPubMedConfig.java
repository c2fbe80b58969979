/*
 * Bundles the StartApp ids with a MopubConfig for StartAppMoPubMedProvider. That provider
 * initialises the StartApp SDK with the ids and builds its MopubMediator from mopubConfig. Values
 * come from a constructor, from resources, or from a null-filling merge with a default config.
 */
package com.cydero.ads.networks.startapp;

import android.content.Context;

import com.cydero.ads.networks.mopub.MopubConfig;
import com.cydero.ads.utils.resources.JarableResources;

public class StartAppMoPubMedConfig {

    public String startappDeveloperId;
    public String startappApplicationId;
    public MopubConfig mopubConfig;

    public StartAppMoPubMedConfig(String startappDeveloperId, String startappApplicationId, MopubConfig mopubConfig) {
        this.startappDeveloperId = startappDeveloperId;
        this.startappApplicationId = startappApplicationId;
        this.mopubConfig = mopubConfig;
    }

    /**
     * Null arguments, including a null mopubConfig, take the default's value. defaultConfig is
     * dereferenced only for those arguments, so it may be null when all three are set.
     */
    public StartAppMoPubMedConfig(String startappDeveloperId, String startappApplicationId, MopubConfig mopubConfig, StartAppMoPubMedConfig defaultConfig) {
        this((startappDeveloperId != null) ? startappDeveloperId : defaultConfig.startappDeveloperId,
                (startappApplicationId != null) ? startappApplicationId : defaultConfig.startappApplicationId,
                (mopubConfig != null) ? mopubConfig : defaultConfig.mopubConfig);
    }

    public static StartAppMoPubMedConfig fromResources(Context context) {
        JarableResources res = new JarableResources(context);
        String devId = res.getString("cydero.ads_config.network.startapp_mopub_med_developer.id");
        String appId = res.getString("cydero.ads_config.network.startapp_mopub_med_application.id");

        String bannerId = res.getString("cydero.ads_config.network.startapp_mopub_med_banner.id");
        String interstitialId = res.getString("cydero.ads_config.network.startapp_mopub_med_interstitial.id");

        // This constructor takes the interstitial id before the banner id.
        MopubConfig mopubConfig = new MopubConfig(interstitialId, bannerId, null);

        return new StartAppMoPubMedConfig(devId, appId, mopubConfig);
    }
}
