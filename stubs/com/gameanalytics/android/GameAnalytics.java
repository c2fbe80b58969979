// Stand-in for the GameAnalytics SDK (an analytics service, not rebuilt here): counts the sessions
// started.
package com.gameanalytics.android;

import android.content.Context;

public class GameAnalytics {
    public static int sessionsStarted = 0;

    public static void initialise(Context context, String secret, String game) {
    }

    public static void startSession(Context context) {
        sessionsStarted++;
    }
}
