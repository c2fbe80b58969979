// Stand-in for Rubicon's RFM SDK RFMAdRequest: what an RFMAdView asks the ad server for.
package com.syrodex.sdk;

import android.location.Location;

public class RFMAdRequest {
    int width;
    int height;
    Location location;
    String serverName;
    String pubId;
    String appId;

    public void setAdDimensionParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setRFMParams(String serverName, String pubId, String appId) {
        this.serverName = serverName;
        this.pubId = pubId;
        this.appId = appId;
    }

    /** The ad server has an ad for a request that names its server, publisher and app. */
    boolean filled() {
        return !isEmpty(serverName) && !isEmpty(pubId) && !isEmpty(appId);
    }

    String url() {
        return serverName + "?pub=" + pubId + "&app=" + appId + "&size=" + width + "x" + height;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
