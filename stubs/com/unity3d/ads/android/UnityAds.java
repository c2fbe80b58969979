// Stand-in for the Unity Ads SDK's UnityAds, and for its ad server: after init it fetches its
// campaigns; show plays a video of the zone through, then hides.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.android.properties.UnityAdsProperties;

/**
 * Fakes the SDK and its server: init reports a fetch on the next main-thread turn without any
 * network, and gameId is never read.
 */
public class UnityAds {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static String gameId;
    private static String zone;
    private static boolean fetched;
    private static boolean showing;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
        UnityAdsProperties.setCurrentActivity(activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                fetched = true;
                if (UnityAds.listener != null) UnityAds.listener.onFetchCompleted();
            }
        });
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static boolean setZone(String zoneId) {
        zone = zoneId;
        return true;
    }

    public static void changeActivity(Activity activity) {
        UnityAdsProperties.setCurrentActivity(activity);
    }

    public static boolean canShow() {
        return !showing;
    }

    public static boolean canShowAds() {
        return fetched;
    }

    public static boolean show() {
        if (!canShow() || !canShowAds()) return false;
        showing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onShow();
                if (listener != null) listener.onVideoStarted();
                // Reports the zone as the reward key and never a skipped video.
                if (listener != null) listener.onVideoCompleted(zone, false);
                showing = false;
                if (listener != null) listener.onHide();
            }
        });
        return true;
    }
}
