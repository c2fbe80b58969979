package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

// A wrapper for calling protected methods on CustomEventInterstitial
public class CustomEventInterstitialWrapper extends CustomEventInterstitial {
    /**
     * Exists so code in other packages can reach CustomEventInterstitial's protected methods
     * through these static calls.
     */
    private static final String TAG = CustomEventInterstitialWrapper.class.getCanonicalName();

    public static void callLoadInterstitial(
            @NotNull final CustomEventInterstitial customEventInterstitial,
            final Context context,
            final CustomEventInterstitialListener customEventInterstitialListener,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras

    ) {
        customEventInterstitial.loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);
    }

    public static void callShowInterstitial(@NotNull final CustomEventInterstitial customEventInterstitial) {
        customEventInterstitial.showInterstitial();
    }

    public static void callOnInvalidate(@NotNull final CustomEventInterstitial customEventInterstitial) {
        customEventInterstitial.onInvalidate();
    }

    /**
     * These overrides only let this class be concrete; the static helpers always act on the
     * instance passed in.
     */
    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Required override of the abstract superclass method; does nothing.
    }

    @Override
    protected void showInterstitial() {
        // Required override of the abstract superclass method; does nothing.
    }

    @Override
    protected void onInvalidate() {
        // Required override of the abstract superclass method; does nothing.
    }
}
