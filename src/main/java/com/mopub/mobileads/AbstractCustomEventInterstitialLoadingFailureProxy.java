package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * A proxy CustomEventInterstitial that can simulate ad loading failures for
 * specific network classes, as decided by an InterstitialLoadingFailureDataSource,
 * and otherwise loads the underlying CustomEventInterstitial.
 */
public abstract class AbstractCustomEventInterstitialLoadingFailureProxy extends AbstractCustomEventInterstitialProxy {

    private static final String TAG = AbstractCustomEventInterstitialLoadingFailureProxy.class.getCanonicalName();

    /**
     * Defines the InterstitialLoadingFailureDataSource from which we should pull failure
     * state data, given that subclasses may want to query different data sources.
     *
     * @return A InterstitialLoadingFailureDataSource subclass.
     */
    abstract InterstitialLoadingFailureDataSource getInterstitialLoadingFailureDataSource();

    /**
     * Fails immediately with NETWORK_TIMEOUT if the data source says the apparent
     * network class should fail; otherwise loads the underlying CustomEventInterstitial.
     */
    @Override
    protected void loadInterstitial(Context context,
        CustomEventInterstitialListener customEventInterstitialListener,
        Map<String, Object> localExtras,
        Map<String, String> serverExtras) {

        // The superclass load runs first, so the listener and context are set up even when a
        // failure is forced below.
        super.loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);

        InterstitialLoadingFailureDataSource interstitialLoadingFailureDataSource =
            getInterstitialLoadingFailureDataSource();

        Class<? extends CustomEventInterstitial> apparentClass = getApparentClass();

        if (interstitialLoadingFailureDataSource.networkWithNetworkClassShouldFail(apparentClass)) {

            // Tagged in the log so that forced failures can be told apart from genuine timeouts,
            // since both are reported as NETWORK_TIMEOUT.
            recordEvent("AbstractCustomEventInterstitialLoadingFailureProxy: forcing failure!");

            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_TIMEOUT);
        }
        else {
            loadUnderlyingCustomEventInterstitial(context);
        }
    }

}
