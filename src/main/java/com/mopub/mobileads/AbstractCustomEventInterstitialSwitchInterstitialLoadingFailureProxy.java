/*
 * Supplies the shared SwitchInterstitialLoadingFailureDataSource instance as the loading-failure
 * data source for its subclasses.
 */
package com.mopub.mobileads;

public abstract class AbstractCustomEventInterstitialSwitchInterstitialLoadingFailureProxy extends AbstractCustomEventInterstitialLoadingFailureProxy {

    @Override
    InterstitialLoadingFailureDataSource getInterstitialLoadingFailureDataSource() {
        return SwitchInterstitialLoadingFailureDataSource.getSharedInstance();
    }
}
