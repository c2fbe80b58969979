// Stand-in for the Millennial Media SDK's MMRequest: targeting sent with a request.
package com.millennialmedia.android;

import android.location.Location;

public class MMRequest {
    static Location userLocation;

    public static void setUserLocation(Location location) {
        userLocation = location;
    }
}
