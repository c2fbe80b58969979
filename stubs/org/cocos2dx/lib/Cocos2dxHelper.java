// Stand-in for the cocos2d-x engine's Cocos2dxHelper: keeps the engine's user defaults in the
// shared preferences file the engine uses.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static void setBoolForKey(String key, boolean value) {
        Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(key, value).apply();
    }
}
