/*
 * Interstitial counterpart of the banner switch source: a static, lazily built map from each class
 * registered as an interstitial alias to a fail flag that starts at false. Both the setter and the
 * lookup are synchronized on the instance, and because the map is static, every instance and the
 * shared singleton see the same switches.
 */
package com.mopub.mobileads;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SwitchInterstitialLoadingFailureDataSource implements InterstitialLoadingFailureDataSource {

    // static members.
    private static SwitchInterstitialLoadingFailureDataSource sharedInstance;
    private static Map<Class<? extends CustomEventInterstitial>, Boolean> mapNetworkClassToShouldFail = null;

    public static SwitchInterstitialLoadingFailureDataSource getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SwitchInterstitialLoadingFailureDataSource();
        }
        return sharedInstance;
    }

    /**
     * Seeded once from the alias keys present at first access; if the registrar has run first,
     * each of its interstitial classes is listed with false.
     */
    private static Map<Class<? extends CustomEventInterstitial>, Boolean> getMapNetworkClassToShouldFail() {
        if (mapNetworkClassToShouldFail == null) {
            mapNetworkClassToShouldFail = new HashMap<Class<? extends CustomEventInterstitial>, Boolean>();
            Set<Class<? extends CustomEventInterstitial>> networkClasses =
                    AdNetworkClassNameAlias.mapFromInterstitialClassToAlias.keySet();
            for (final Class<? extends CustomEventInterstitial> customEventInterstitialSubclass : networkClasses) {
                mapNetworkClassToShouldFail.put(customEventInterstitialSubclass, false);
            }
        }

        return mapNetworkClassToShouldFail;
    }

    @Override
    public synchronized boolean networkWithNetworkClassShouldFail(
            Class<? extends CustomEventInterstitial> interstitialClass) {
        final Map<Class<? extends CustomEventInterstitial>, Boolean> mapNetworkClassToShouldFail =
                getMapNetworkClassToShouldFail();

        boolean shouldFail = false;
        // Unknown classes read as false; for example, after setShouldFailForNetwork(X, true), X
        // reads true while every other class still reads false.
        if (mapNetworkClassToShouldFail.containsKey(interstitialClass)) {
            shouldFail = mapNetworkClassToShouldFail.get(interstitialClass);
        }
        return shouldFail;
    }

    public synchronized void setShouldFailForNetwork(
            Class<? extends CustomEventInterstitial> networkClass,
            boolean shouldFail) {
        final Map<Class<? extends CustomEventInterstitial>, Boolean> mapNetworkClassToShouldFail =
                getMapNetworkClassToShouldFail();

        mapNetworkClassToShouldFail.put(networkClass, shouldFail);
    }
}
