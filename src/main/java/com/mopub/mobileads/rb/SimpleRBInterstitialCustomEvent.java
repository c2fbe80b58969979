/*
 * Loads a 320x250 ad through the MBS SDK and shows it as an interstitial via
 * MedRectInterstitialAdActivity. loadInterstitial needs a FragmentActivity context; otherwise it
 * reports ADAPTER_CONFIGURATION_ERROR and stops. It then requests the ad with AdConfig's RMedRect
 * id, logs the internal load, and registers lifecycle callbacks that keep activity pointing at the
 * latest resumed FragmentActivity. showInterstitial hands the view to that activity, reports shown
 * and later dismissed, and unregisters the callbacks. onInvalidate destroys the view, unregisters
 * callbacks still held, and drops the activity.
 */
package com.mopub.mobileads.rb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.support.v4.app.FragmentActivity;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBRBInterstitialCustomEvent;
import com.syrodex.sdk.MBSAdRequest;
import com.syrodex.sdk.MBSAdView;
import com.syrodex.sdk.MBSAdViewListener;
import com.cydero.ads.Utils;
import com.cydero.ads.interstitial.MedRectInterstitialAdActivity;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.robotilities.BaseActivityLifecycleCallbacks;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

public class SimpleRBInterstitialCustomEvent extends TestableCustomEventInterstitial {
    private static final String TAG = SimpleRBInterstitialCustomEvent.class.getCanonicalName();

    private CustomEventInterstitialListener customEventInterstitialListener;
    /**
     * Starts as the load context and is replaced by each FragmentActivity resumed afterwards, so
     * showInterstitial uses the current one.
     */
    FragmentActivity activity;
    MBSAdView adView;
    /**
     * Non-null from the end of a successful load until showInterstitial or onInvalidate
     * unregisters it.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    @Override
    protected void loadInterstitial(Context context,
                                    final CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.customEventInterstitialListener = customEventInterstitialListener;

        // The activity is needed both to register callbacks and to show the ad, so any other
        // Context fails before a view or callback exists.
        if (!(context instanceof FragmentActivity)) {
            this.customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        } else {
            this.activity = (FragmentActivity) context;
        }

        adView = new MBSAdView(context, new MBSAdViewListener() {
            @Override
            public void onAdRequested(MBSAdView ad, String msg, boolean requestStatus) {

            }

            @Override
            public void onAdReceived(MBSAdView ad) {
                // Loaded only means the ad is ready; nothing is displayed until showInterstitial.
                SimpleRBInterstitialCustomEvent.this.customEventInterstitialListener.onInterstitialLoaded();
            }

            @Override
            public void onAdFailed(MBSAdView ad) {
                MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(WBRBInterstitialCustomEvent.class, "no fill");
                SimpleRBInterstitialCustomEvent.this.customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
            }

            public void onAdResized(MBSAdView ad, int width, int height) {

            }

            public void didDisplayAd(MBSAdView ad) {

            }

            public void didFailedToDisplayAd(MBSAdView ad, String reason) {
                // Display failures are only logged, and the listener is not told.
                MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(WBRBInterstitialCustomEvent.class, "failed to display ad: " + reason);
            }

            @Override
            public void onAdStateChangeEvent(MBSAdView ad, MBSAdViewEvent event) {

            }
        });

        MBSAdRequest adRequest = new MBSAdRequest();
        // Requests a 320x250 ad, larger than the banner's 320x50.
        adRequest.setAdDimensionParams(320, 250);

        Location location = Utils.getLocation(context);
        if (location != null) {
            adRequest.setLocation(location);
        }

        // The interstitial placement comes from getId, not from the banner id.
        adRequest.setMBSParams(RBConfig.SERVER, RBConfig.PUB_ID, AdConfig.get(RMedRect.class).getId());
        adView.requestMBSAd(adRequest);
        // Logged once the request call returns, on every load that gets past the context check.
        MoPubInterstitialAdLogger.logInternalLoadLogEvent(WBRBInterstitialCustomEvent.class);

        // Registered last. Only resumes of a FragmentActivity replace the stored activity; others
        // leave it as it was.
        activityLifecycleCallbacks = new BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof FragmentActivity) {
                    // Qualified with the outer class because the parameter shadows the field.
                    SimpleRBInterstitialCustomEvent.this.activity = (FragmentActivity) activity;
                }
            }
        };

        activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    @Override
    protected void showInterstitial() {
        // Dismissal is forwarded whenever the ad screen calls onDismissAd, which can be after this
        // method has returned.
        final MedRectInterstitialAdActivity.Delegate delegate = new MedRectInterstitialAdActivity.Delegate() {
            @Override
            public void onDismissAd() {
                customEventInterstitialListener.onInterstitialDismissed();
            }
        };
        // Shown is reported only when showAd returns true. On false the listener hears nothing,
        // but the callbacks are still removed below.
        if (MedRectInterstitialAdActivity.showAd(activity, adView, delegate)) {
            customEventInterstitialListener.onInterstitialShown();
        }

        // Runs whether or not the ad was shown. From here on, resumes no longer update activity,
        // and nulling the field tells onInvalidate there is nothing left to unregister.
        activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        activityLifecycleCallbacks = null;
    }

    @Override
    protected void onInvalidate() {
        // adView is never created when loading failed on a non-FragmentActivity context
        if (adView != null) {
            adView.mbsAdViewDestroy();
        }
        // Both checks are needed: the callbacks are null after showInterstitial, and activity is
        // null when loading stopped at the context check.
        if (activity != null && activityLifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            activityLifecycleCallbacks = null;
        }
        // Cleared so the invalidated event holds no Activity.
        activity = null;
    }
}
