// Stand-in for the AppLovin SDK's AppLovinSdk, and for AppLovin's ad server: loads are filled
// unless a test's own call set noFill.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /** Set by a test to make the ad server answer no-fill. */
    public static boolean noFill;

    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        getInstance(context).adService.preloadInterstitial();
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
