// Stand-in for MoPub's ad server: for each ad unit, the custom event it answers with (class name
// and server extras). An ad unit it has no entry for answers no-fill. Only a test's own call fills it.
// It keeps the keywords each ad unit's last request carried, as MoPub's server receives them.
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public final class MoPubAdServer {
    private static final Map<String, String> classNames = new HashMap<>();
    private static final Map<String, Map<String, String>> serverExtras = new HashMap<>();
    private static final Map<String, String> requestKeywords = new HashMap<>();

    private MoPubAdServer() {}

    public static void setCustomEvent(String adUnitId, String customEventClassName, Map<String, String> extras) {
        classNames.put(adUnitId, customEventClassName);
        serverExtras.put(adUnitId, extras == null ? new HashMap<String, String>() : new HashMap<>(extras));
    }

    public static void clear() {
        classNames.clear();
        serverExtras.clear();
        requestKeywords.clear();
    }

    /** The keywords the last request for the ad unit carried ("" for none); null when none came. */
    public static String requestKeywords(String adUnitId) {
        return requestKeywords.get(adUnitId);
    }

    /** A request for the ad unit: the custom event class name it answers with, or null for no-fill. */
    static String request(String adUnitId, String keywords) {
        requestKeywords.put(adUnitId, keywords == null ? "" : keywords);
        return classNames.get(adUnitId);
    }

    static Map<String, String> serverExtras(String adUnitId) {
        return new HashMap<>(serverExtras.get(adUnitId));
    }

    /** Builds the named custom event through its no-argument constructor, as MoPub does; null when it cannot. */
    static <T> T createCustomEvent(String className, Class<T> type) {
        try {
            return Class.forName(className).asSubclass(type).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
