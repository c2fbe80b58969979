package com.EvnoLin.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Opened by a deep link. The link is kept in s_pendingDeepLink and the game is brought up through
 * its launcher; the game activity's onStart hands the link on and clears it.
 */
public class ParseDeepLinkActivity extends Activity {
    private static final String TAG = "ParseDeepLinkActivity";

    public static String s_pendingDeepLink = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the opening intent carries no data URI, so the pending link may be null.
        s_pendingDeepLink = getIntent().getDataString();
        Log.d(TAG, "Pending deep link: " + s_pendingDeepLink);

        // Without a launch intent the game is not started, but the link stays pending for its next
        // start.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            startActivity(launch);
        }
        // Finished at once so this activity never stays in the back stack.
        finish();
    }
}
