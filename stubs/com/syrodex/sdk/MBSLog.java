// Stand-in for the Rubicon ad SDK's MBSLog (older MBS set): whether the SDK's classes write each log
// level, as the platform log's level for the SDK's tag allows.
package com.syrodex.sdk;

import android.util.Log;

public final class MBSLog {
    private static final String TAG = "MBSAdSDK";

    private MBSLog() {}

    public static boolean canLogVerbose() { return Log.isLoggable(TAG, Log.VERBOSE); }
    public static boolean canLogDebug() { return Log.isLoggable(TAG, Log.DEBUG); }
    public static boolean canLogInfo() { return Log.isLoggable(TAG, Log.INFO); }
    public static boolean canLogErr() { return Log.isLoggable(TAG, Log.ERROR); }
}
