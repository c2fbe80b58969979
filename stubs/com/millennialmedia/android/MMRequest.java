// Stand-in for the Millennial Media SDK's MMRequest: targeting sent with a request.
package com.millennialmedia.android;

import android.location.Location;

public class MMRequest {
    /**
     * Ignored here, unlike Millennial.
     */
    public static void setUserLocation(Location location) {
    }
}
