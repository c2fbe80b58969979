// Stand-in for HockeyApp's Constants (a crash-report service, not rebuilt here): where crash dumps
// are kept.
package net.hockeyapp.android;

import android.content.Context;

public class Constants {
    public static String FILES_PATH = null;

    public static void loadFromContext(Context context) {
        FILES_PATH = context.getFilesDir().getAbsolutePath();
    }
}
