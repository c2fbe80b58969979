/*
 * Static helpers for display scaling and for a last known device location, each keeping a
 * process-wide cache in a static field.
 */
package com.cydero.ads;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Utils {

    private static final String TAG = Utils.class.getCanonicalName();

    /**
     * Filled on first use and never refreshed, so the density of the first context passed is
     * reused for every later call.
     */
    private static Float density = null;

    private static Location location;
    
    private static float getDensity(Context context){
        if(density == null){
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }
    
    public static int pixelsFromDp(Context context, int dp){
        // Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and dp 3 give 4.5
        // + 0.5 = 5.0, so 5 pixels.
        return (int) (getDensity(context) * dp + 0.5f);
    }
    
    @Nullable
    public static Location getLocation(@NotNull Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);
        // Only the first enabled provider is asked; if it has no fix, the location cached by an
        // earlier call is returned, which is null until some fix has been seen.
        if (providers.size() > 0) {
            Location l = lm.getLastKnownLocation(providers.get(0));
            if (l != null) Utils.location = l;
        }
        return Utils.location;
    }


}
