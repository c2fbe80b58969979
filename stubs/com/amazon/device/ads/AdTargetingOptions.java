// Stand-in for the Amazon Mobile Ads SDK's AdTargetingOptions.
package com.amazon.device.ads;

public class AdTargetingOptions {
    boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enable) {
        geoLocation = enable;
        return this;
    }
}
