/*
 * Holds the HyprMX distributor and property ids. An instance is read from two resource strings by
 * fixed keys or built directly, and it can be turned into a key-value map for passing the ids to
 * Fyber.
 */
package com.cydero.ads.networks.hypermx;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

import java.util.HashMap;
import java.util.Map;

public class HyprMXConfig {
    public String distributorId;
    public String propertyId;

    public HyprMXConfig(String distributorId, String propertyId) {
        this.distributorId = distributorId;
        this.propertyId = propertyId;
    }

    public static HyprMXConfig fromResources(Context context) {
        JarableResources resources = new JarableResources(context);

        String distributorId = resources.getString("cydero.ads_config.network.hyprmx_distributor.id");
        String propertyId = resources.getString("cydero.ads_config.network.hyprmx_property.id");

        return new HyprMXConfig(distributorId, propertyId);
    }

    /**
     * Each call returns a new map under the fixed keys "distributorId" and "propertyId". A null id
     * is stored as a null value, which HashMap allows.
     */
    public Map<String, Object> toFyberMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("distributorId", this.distributorId);
        result.put("propertyId", this.propertyId);
        return result;
    }
}
