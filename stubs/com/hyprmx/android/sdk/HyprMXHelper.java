// Stand-in for the HyprMX SDK's HyprMXHelper: the SDK's setup for a distributor and property.
package com.hyprmx.android.sdk;

import android.content.Context;

public class HyprMXHelper {
    private static HyprMXHelper instance;

    final String distributorId;
    final String propertyId;

    private HyprMXHelper(String distributorId, String propertyId) {
        this.distributorId = distributorId;
        this.propertyId = propertyId;
    }

    public static HyprMXHelper getInstance(Context context, String distributorId, String propertyId, String userId) {
        if (instance == null) instance = new HyprMXHelper(distributorId, propertyId);
        return instance;
    }

    static HyprMXHelper getInstance() {
        return instance;
    }
}
