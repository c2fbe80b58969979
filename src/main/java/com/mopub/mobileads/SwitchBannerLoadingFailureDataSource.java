/*
 * Keeps a per-class switch saying whether banner loading for a network should be made to fail. The
 * map is static and built lazily on first access from the classes registered as banner aliases,
 * each starting at false. setShouldFailForNetwork changes an entry and
 * networkWithNetworkClassShouldFail reads it, so every instance shares the same switches.
 */
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SwitchBannerLoadingFailureDataSource implements BannerLoadingFailureDataSource {

    // static members.
    private static SwitchBannerLoadingFailureDataSource sharedInstance;
    private static Map<Class<? extends CustomEventBanner>, Boolean> mapNetworkClassToShouldFail = null;

    public static SwitchBannerLoadingFailureDataSource getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SwitchBannerLoadingFailureDataSource();
        }
        return sharedInstance;
    }

    /**
     * Built only once: classes aliased after the first call are not copied in, but they still read
     * false through the lookup below and can be added by the setter.
     */
    private static Map<Class<? extends CustomEventBanner>, Boolean> getMapNetworkClassToShouldFail() {
        if (mapNetworkClassToShouldFail == null) {
            mapNetworkClassToShouldFail = new HashMap<Class<? extends CustomEventBanner>, Boolean>();
            Set<Class<? extends CustomEventBanner>> networkClasses =
                    AdNetworkClassNameAlias.mapFromBannerClassToAlias.keySet();
            for (final Class<? extends CustomEventBanner> customEventBannerSubclass : networkClasses) {
                mapNetworkClassToShouldFail.put(customEventBannerSubclass, false);
            }
        }

        return mapNetworkClassToShouldFail;
    }

    @Override
    public boolean networkWithNetworkClassShouldFail(
            Class<? extends CustomEventBanner> bannerClass) {
        final Map<Class<? extends CustomEventBanner>, Boolean> mapNetworkClassToShouldFail =
                getMapNetworkClassToShouldFail();

        boolean shouldFail = false;
        // A class absent from the map falls through to false rather than unboxing a missing value.
        if (mapNetworkClassToShouldFail.containsKey(bannerClass)) {
            shouldFail = mapNetworkClassToShouldFail.get(bannerClass);
        }
        return shouldFail;
    }

    public synchronized void setShouldFailForNetwork(
            Class<? extends CustomEventBanner> networkClass,
            boolean shouldFail) {
        final Map<Class<? extends CustomEventBanner>, Boolean> mapNetworkClassToShouldFail =
                getMapNetworkClassToShouldFail();

        mapNetworkClassToShouldFail.put(networkClass, shouldFail);
    }
}
