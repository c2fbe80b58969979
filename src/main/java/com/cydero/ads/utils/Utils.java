/*
 * Static helpers for detaching a view from its parent, reading a cached last known location and
 * checking whether the caller runs on the main thread.
 */
package com.cydero.ads.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <h2>Utils</h2>
 * <p>
 * A set of utility methods for the ads library.
 * </p>
 */
public class Utils {

    /**
     * Last non-null fix seen by getLocation; kept across calls and shared by all callers.
     */
    private static Location location;

    public static void tryRemoveViewFromParent(@Nullable View view) {
        ViewParent parent = null;
        if (view != null) {
            parent = view.getParent();
        }
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(view);
        }
    }

    @Nullable
    public static Location getLocation(@NotNull Context context) {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);
        // Only the first enabled provider is asked; if it has no fix or none are enabled, the
        // earlier cached value, or null, is returned.
        if (providers.size() > 0) {
            Location l = lm.getLastKnownLocation(providers.get(0));
            if(l != null) {
                location = l;
            }
        }
        return location;
    }

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
