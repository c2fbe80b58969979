package com.mopub.mobileads.rb;

/**
 * Settings shared by the RB banner and interstitial requests.
 */
public class RBConfig {
    private static final String TAG = RBConfig.class.getCanonicalName();
    /**
     * Read at each request, so it can be pointed at another ad server (a test's own).
     */
    public static String SERVER = "http://mrp.rubiconproject.com/";
    /**
     * Both RB requests send this value unchanged, whatever it holds.
     */
    public static final String PUB_ID = "YOUR_PUB_ID";
}
