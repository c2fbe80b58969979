// Stand-in for the Unity Ads SDK's UnityAdsProperties: the activity the SDK shows its ads on.
package com.unity3d.ads.android.properties;

import android.app.Activity;

public class UnityAdsProperties {
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
