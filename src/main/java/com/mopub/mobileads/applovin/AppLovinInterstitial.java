/*
 * Reports an AppLovin interstitial as loaded once the SDK holds a preloaded one, then shows it in
 * a dialog whose display callbacks become MoPub shown and dismissed events. loadInterstitial keeps
 * the Activity and listener in fields that showInterstitial reads later, so a show has to follow a
 * successful load. onInvalidate cancels any check still pending.
 */
package com.mopub.mobileads.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.TestableCustomEventInterstitial;

import java.util.Map;

/**
 * Shows AppLovin's preloaded interstitial. The SDK preloads in the background once started, so a
 * load waits for the preloaded ad, checking every half second, and fails as no fill when none
 * arrives in time.
 */
public class AppLovinInterstitial extends TestableCustomEventInterstitial {
    private static final long PRELOAD_CHECK_INTERVAL_MILLISECONDS = 500;
    private static final long PRELOAD_TIMEOUT_MILLISECONDS = 10 * 1000;
    /**
     * Static, so the SDK is initialized once per process for all instances, not once per ad.
     */
    private static boolean sdkInitialized = false;

    private Activity activity;
    private CustomEventInterstitialListener customEventInterstitialListener;
    private Handler preloadCheckHandler;
    private Runnable preloadCheckRunnable;

    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.customEventInterstitialListener = customEventInterstitialListener;
        if (!(context instanceof Activity)) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        activity = (Activity) context;
        if (!sdkInitialized) {
            sdkInitialized = true;
            AppLovinSdk.initializeSdk(activity);
        }
        // The deadline is fixed before the first check: with a 10 000 ms timeout and 500 ms
        // between checks, checks run at about 0, 500, … 10 000 ms, roughly 21 in all, before the
        // ad fails as no fill.
        final long deadline = System.currentTimeMillis() + PRELOAD_TIMEOUT_MILLISECONDS;
        // new Handler() binds to the calling thread's Looper, so loadInterstitial has to run on a
        // thread that has one, and the delayed checks and their callbacks run on that thread.
        preloadCheckHandler = new Handler();
        preloadCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.getInstance(activity).getAdService().hasPreloadedAd(AppLovinAdSize.INTERSTITIAL)) {
                    customEventInterstitialListener.onInterstitialLoaded();
                } else if (System.currentTimeMillis() >= deadline) {
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                } else {
                    // The same Runnable is posted again, and each check schedules at most one next
                    // check, so only one check is pending at a time; removeCallbacks in
                    // onInvalidate cancels it.
                    preloadCheckHandler.postDelayed(this, PRELOAD_CHECK_INTERVAL_MILLISECONDS);
                }
            }
        };
        // The first check runs at once, so an ad that is already preloaded is reported loaded
        // before loadInterstitial returns.
        preloadCheckRunnable.run();
    }

    @Override
    protected void showInterstitial() {
        // Uses the Activity stored by the last load; before a successful load the field is still
        // null.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                customEventInterstitialListener.onInterstitialShown();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                customEventInterstitialListener.onInterstitialDismissed();
            }
        });
        dialog.show();
    }

    @Override
    protected void onInvalidate() {
        // Null when the load stopped at the Activity check; removing the Runnable stops further
        // polling, but a load or failure already reported stays reported.
        if (preloadCheckHandler != null) {
            preloadCheckHandler.removeCallbacks(preloadCheckRunnable);
        }
    }
}
