/*
 * Holds one process-wide AdDelegate in a static field, set and read through static accessors.
 * Implementations accept ad configuration strings and supply per-activity ad-removal delegates.
 */
package com.renvifen.core.ads.delegate;

import android.app.Activity;

public abstract class AdDelegate {

    private static AdDelegate sharedInstance;

    /**
     * Returns null until setSharedInstance has been called.
     */
    public static AdDelegate getSharedInstance() {
        return sharedInstance;
    }

    public static void setSharedInstance(AdDelegate sharedInstance) {
        AdDelegate.sharedInstance = sharedInstance;
    }

    public abstract void setCurrentAdConfigString(String configString);

    public abstract RemoveAdsDelegate removeAdsDelegateForActivity(Activity activity);
}
