// Stand-in for the Rhythm ad SDK's RhythmActivity: the activity its full-screen (takeover) ads run in.
package com.qualara.sdk;

import android.app.Activity;
import android.os.Bundle;

public class RhythmActivity extends Activity {
    protected Transitions.Type entryTransition;
    protected Transitions.Type exitTransition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
