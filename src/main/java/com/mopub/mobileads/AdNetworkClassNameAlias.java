/*
 * Keeps global static maps from custom event classes to display aliases, one for interstitials and
 * one for banners. Lookups return a class's registered alias, or its canonical name when none was
 * registered.
 */
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;

public class AdNetworkClassNameAlias {
    public final static Map<Class<? extends CustomEventInterstitial>, String> mapFromInterstitialClassToAlias = new HashMap<>();
    public final static Map<Class<? extends CustomEventBanner>, String> mapFromBannerClassToAlias = new HashMap<>();

    /**
     * Registering a class again replaces its earlier alias.
     */
    public static void putInterstitialClassAlias(Class<? extends CustomEventInterstitial> customEventInterstitialSubclassForAlias, String alias) {
        mapFromInterstitialClassToAlias.put(customEventInterstitialSubclassForAlias, alias);
    }

    public static void putBannerClassAlias(Class<? extends CustomEventBanner> customEventBannerSubclassForAlias, String alias) {
        mapFromBannerClassToAlias.put(customEventBannerSubclassForAlias, alias);
    }

    public static String aliasForInterstitialClass(Class<? extends CustomEventInterstitial> customEventInterstitialClass) {
        String alias;
        // Uses containsKey rather than a null check, so an alias registered as null is returned as
        // null instead of falling back; getCanonicalName itself returns null for anonymous and
        // local classes.
        if (mapFromInterstitialClassToAlias.containsKey(customEventInterstitialClass)) {
            alias = mapFromInterstitialClassToAlias.get(customEventInterstitialClass);
        } else {
            alias = customEventInterstitialClass.getCanonicalName();
        }

        return alias;
    }

    public static String aliasForBannerClass(Class<? extends CustomEventBanner> customEventBannerClass) {
        String alias;
        if (mapFromBannerClassToAlias.containsKey(customEventBannerClass)) {
            alias = mapFromBannerClassToAlias.get(customEventBannerClass);
        } else {
            alias = customEventBannerClass.getCanonicalName();
        }

        return alias;
    }
}
