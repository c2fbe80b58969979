// Stand-in for HockeyApp's CrashManager (a crash-report service, not rebuilt here): keeps each
// registration's app id.
package net.hockeyapp.android;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CrashManager {
    public static final List<String> registrations = new ArrayList<String>();

    public static void register(Activity activity, String appIdentifier) {
        // Only records the id; HockeyApp also checks for crashes.
        registrations.add(appIdentifier);
    }
}
