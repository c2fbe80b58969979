package com.fenvelio.loveofmoney;

import com.EvnoLin.FacebookEnabledActivity;

/**
 * The base of this package's game activities: the switches and set-up that both share on top of
 * FacebookEnabledActivity.
 */
public abstract class SwipeGameActivity extends FacebookEnabledActivity {
    public boolean useGameAnalytics = false;
    public boolean useAdjust = false;

    /**
     * Starts the native crash handler (Breakpad, on the native side), writing its dumps to dumpPath.
     */
    public native void setUpBreakpad(String dumpPath);
}
