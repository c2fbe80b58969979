/*
 * Loads the native cocos2dcpp library at most once, guarded by a synchronized flag.
 */
package com.EvnoLin;

public class Loader {
    private static boolean m_isLoaded = false;
    
    public static synchronized void load() {
        if (m_isLoaded == false) {
            m_isLoaded = true;
            System.loadLibrary("cocos2dcpp");
        }
    }
}
