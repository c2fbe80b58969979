/*
 * Holds the pair of StartApp identifiers that StartAppProvider hands to StartAppSDK.init. They can
 * be given directly, read from app resources by fromResources, or merged field by field with a
 * fallback config.
 */
package com.cydero.ads.networks.startapp;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class StartAppConfig {

    public String developerId;
    public String applicationId;

    public StartAppConfig(String developerId, String applictionId) {
        this.developerId = developerId;
        this.applicationId = applictionId;
    }

    /**
     * Each null argument is replaced by the matching field of defaultConfig. defaultConfig is read
     * only for a null argument, so it may itself be null when both ids are given.
     */
    public StartAppConfig(String developerId, String applictionId, StartAppConfig defaultConfig) {
        this((developerId != null) ? developerId : defaultConfig.developerId,
                (applictionId != null) ? applictionId : defaultConfig.applicationId);
    }

    public static StartAppConfig fromResources(Context context) {
        JarableResources res = new JarableResources(context);
        String devId = res.getString("cydero.ads_config.network.startapp_developer.id");
        String appId = res.getString("cydero.ads_config.network.startapp_application.id");
        return new StartAppConfig(devId, appId);
    }
}
