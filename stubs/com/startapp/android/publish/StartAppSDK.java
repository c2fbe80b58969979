// Stand-in for the StartApp SDK's StartAppSDK, and for StartApp's ad server: loads are filled once
// the SDK is started with its ids.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    static String developerId;
    static String applicationId;

    public static void init(Context context, String developerId, String applicationId, boolean returnAds) {
        StartAppSDK.developerId = developerId;
        StartAppSDK.applicationId = applicationId;
    }

    /** Why the ad server has no ad, or null when it has one. */
    static String noAdReason() {
        return applicationId == null || applicationId.isEmpty() ? "SDK not started with an application id" : null;
    }
}
