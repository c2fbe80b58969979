/*
 * Holds the Amazon app key used by AmazonProvider. The key comes from the constructor, from a
 * per-call key that falls back to a defaults object, or from a packaged string resource.
 */
package com.cydero.ads.networks.amazon;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

public class AmazonConfig {
    public String appKey;

    public AmazonConfig(String appKey) {
        this.appKey = appKey;
    }

    public AmazonConfig(String key, AmazonConfig defaults) {
        // A null key takes the key from defaults, so defaults must be non-null whenever key is
        // null.
        this((key != null) ? key : defaults.appKey);
    }

    public static AmazonConfig fromResources(Context context) {
        JarableResources resources = new JarableResources(context);

        String appKey = resources.getString("cydero.ads_config.network.amazon_app.key");

        return new AmazonConfig(appKey);
    }
}
