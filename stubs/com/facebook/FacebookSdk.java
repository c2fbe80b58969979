// Stand-in for the Facebook Android SDK's FacebookSdk settings (a sign-in service, not rebuilt here).
package com.facebook;

public final class FacebookSdk {
    private static String applicationId = null;
    private static boolean debugEnabled = false;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static String getGraphApiVersion() {
        return "v2.8";
    }

    /**
     * Ignores the behavior, unlike the SDK, which adds it to its enabled logging behaviors.
     */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void setLegacyTokenUpgradeSupported(boolean supported) {
    }
}
