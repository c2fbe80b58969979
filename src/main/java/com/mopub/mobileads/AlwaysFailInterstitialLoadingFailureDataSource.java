/*
 * Fixed-answer failure source: it ignores the class it is given and consults no per-network
 * setting.
 */
package com.mopub.mobileads;

/**
 * Reports that every network should fail.
 */
public class AlwaysFailInterstitialLoadingFailureDataSource implements InterstitialLoadingFailureDataSource {
    @Override
    public boolean networkWithNetworkClassShouldFail(Class <? extends CustomEventInterstitial> customEventInterstitialSubclass) {
        return true;
    }
}
