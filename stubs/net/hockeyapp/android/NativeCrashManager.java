// Stand-in for HockeyApp's NativeCrashManager (a crash-report service, not rebuilt here): takes
// the native crash dumps found in Constants.FILES_PATH, keeping their names, and removes them.
package net.hockeyapp.android;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeCrashManager {
    public static final List<String> handledDumps = new ArrayList<String>();

    public static void handleDumpFiles(Activity activity, String appIdentifier) {
        File[] dumps = new File(Constants.FILES_PATH).listFiles();
        if (dumps == null)
            return;
        for (File dump : dumps) {
            // Deletes dumps without uploading them, unlike HockeyApp.
            if (dump.getName().endsWith(".dmp") && dump.delete())
                handledDumps.add(dump.getName());
        }
    }
}
