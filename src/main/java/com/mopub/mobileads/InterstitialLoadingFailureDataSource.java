/*
 * Answers whether interstitial loading for a given network class should be made to fail.
 */
package com.mopub.mobileads;

public interface InterstitialLoadingFailureDataSource {
    public boolean networkWithNetworkClassShouldFail(Class<? extends CustomEventInterstitial> networkClass);
}
