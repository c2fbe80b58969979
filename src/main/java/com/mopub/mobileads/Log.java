package com.mopub.mobileads;

/**
 * Log calls of the MoPub layer. They go to the registered {@link Logger}, or to android.util.Log
 * while none is registered, and are dropped while logs are disabled.
 */
public class Log {
    /**
     * While null, every call goes to android.util.Log; registering null brings that back.
     */
    private static Logger logger;
    /**
     * Static, so one switch covers the whole process; logging is on until setLogsEnabled(false).
     */
    private static boolean logsEnabled = true;

    public static void registerLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void setLogsEnabled(boolean enabled) {
        logsEnabled = enabled;
    }

    public static int d(String tag, String msg) {
        // Disabled calls return 0 and never reach the logger or android.util.Log.
        if (!logsEnabled) return 0;
        return logger != null ? logger.d(tag, msg) : android.util.Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        if (!logsEnabled) return 0;
        return logger != null ? logger.e(tag, msg) : android.util.Log.e(tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (!logsEnabled) return 0;
        return logger != null ? logger.e(tag, msg, tr) : android.util.Log.e(tag, msg, tr);
    }
}
