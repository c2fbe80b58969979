/*
 * Forwards CustomEventInterstitial callbacks to the InterstitialAdNetwork it was built with.
 * Loaded maps to loading success, failed to loading failure carrying the error code's text, shown
 * to ad display and dismissed to ad dismiss. Clicks and leaving the application are ignored.
 */
package com.cydero.ads.interstitial.mopub;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.interstitial.InterstitialAdNetwork;

import org.jetbrains.annotations.NotNull;

public class InterstitialAdNetworkCustomEventInterstitialListener implements CustomEventInterstitial
                                                                                .CustomEventInterstitialListener {
    private static final String TAG = InterstitialAdNetworkCustomEventInterstitialListener.class.getCanonicalName();

    InterstitialAdNetwork interstitialAdNetwork;

    public InterstitialAdNetworkCustomEventInterstitialListener(@NotNull InterstitialAdNetwork interstitialAdNetwork) {
        this.interstitialAdNetwork = interstitialAdNetwork;
    }

    @Override
    public void onInterstitialLoaded() {
        interstitialAdNetwork.onLoadingSuccess();
    }

    @Override
    public void onInterstitialFailed(MoPubErrorCode errorCode) {
        // The network receives only the error code's string form, not the code object itself.
        interstitialAdNetwork.onLoadingFailure(errorCode.toString());
    }

    @Override
    public void onInterstitialShown() {
        interstitialAdNetwork.onAdDisplay();
    }

    @Override
    public void onInterstitialClicked() {
    }

    @Override
    public void onLeaveApplication() {
    }

    @Override
    public void onInterstitialDismissed() {
        interstitialAdNetwork.onAdDismiss();
    }
}
