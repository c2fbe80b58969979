package com.mopub.mobileads;

/**
 * Despite the name, reports that every network should fail.
 */
public class AlwaysPassInterstitialLoadingFailureDataSource implements InterstitialLoadingFailureDataSource {
    @Override
    public boolean networkWithNetworkClassShouldFail(Class <? extends CustomEventInterstitial> customEventInterstitialSubclass) {
        return true;
    }
}
