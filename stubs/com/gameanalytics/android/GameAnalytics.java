// Stand-in for the GameAnalytics SDK (an analytics service, not rebuilt here): keeps its keys and
// counts the sessions started.
package com.gameanalytics.android;

import android.content.Context;

public class GameAnalytics {
    public static String secretKey;
    public static String gameKey;
    public static int sessionsStarted = 0;

    public static void initialise(Context context, String secret, String game) {
        secretKey = secret;
        gameKey = game;
    }

    public static void startSession(Context context) {
        sessionsStarted++;
    }
}
