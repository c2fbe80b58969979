// Stand-in for the Rhythm ad SDK's AdParameters: the app id every Rhythm ad request carries.
package com.qualara.sdk;

public final class AdParameters {
    private static String appId;

    private AdParameters() {}

    public static void setAppId(String id) { appId = id; }

    public static String getAppId() { return appId; }
}
