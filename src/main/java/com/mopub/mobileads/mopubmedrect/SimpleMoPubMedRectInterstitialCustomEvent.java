/*
 * Shows a MoPub medium-rectangle banner as an interstitial. loadInterstitial needs a
 * FragmentActivity context. It builds a MoPubView configured with the shared test mode, the
 * location, the ad unit id from AdConfig and the keywords, and wires the view's load and fail
 * events to the framework listener. It also registers activity lifecycle callbacks so the activity
 * field follows the latest resumed FragmentActivity. showInterstitial hands the view to
 * MedRectInterstitialAdActivity on that activity and reports shown, clicked and dismissed events.
 * Lifecycle callbacks are unregistered either in showInterstitial or in onInvalidate, whichever
 * comes first.
 */
package com.mopub.mobileads.mopubmedrect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.support.v4.app.FragmentActivity;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.Log;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBMPMInterstitialCustomEvent;
import com.cydero.ads.Utils;
import com.cydero.ads.interstitial.MedRectInterstitialAdActivity;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.ads.state.SharedAdsState;
import com.cydero.robotilities.BaseActivityLifecycleCallbacks;
import com.renvifen.core.ads.MoPubKeywords;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

public class SimpleMoPubMedRectInterstitialCustomEvent extends TestableCustomEventInterstitial {

    private MoPubView moPubView;
    /**
     * Set from the load context, then replaced by each resumed FragmentActivity until
     * showInterstitial unregisters the callbacks; the ad is shown on whatever activity it holds
     * then.
     */
    FragmentActivity activity;
    /**
     * Non-null only between registration in loadInterstitial and unregistration in
     * showInterstitial or onInvalidate; the null assignments there keep a second unregister from
     * happening.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;
    private CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener;

    private static String getMoPubMedRectId() {
        return AdConfig.get(MoPubMedRect.class).getId();
    }

    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {

        this.customEventInterstitialListener = customEventInterstitialListener;

        // A context that is not a FragmentActivity fails at once with ADAPTER_CONFIGURATION_ERROR,
        // before any view or callbacks are created, so onInvalidate has nothing to release.
        if (!(context instanceof FragmentActivity)) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        activity = (FragmentActivity) context;
        moPubView = new MoPubView(activity);

        Boolean isTestModeBoolean = SharedAdsState.instance.get(Boolean.class, SharedAdsState.BOOLEAN_TEST_MODE_KEY);
        // A missing test-mode entry counts as false, so test mode is on only when the shared state
        // holds Boolean true.
        boolean testMode = isTestModeBoolean == null ? false : isTestModeBoolean.booleanValue();

        moPubView.setTesting(testMode);

        // The location is optional; the view keeps its default when none is available.
        Location location = Utils.getLocation(context);

        if (location != null) {
            moPubView.setLocation(location);
        }

        String moPubMedRectId = getMoPubMedRectId();
        moPubView.setAdUnitId(moPubMedRectId);

        MoPubKeywords moPubKeywords = new MoPubKeywords();
        // The keyword string comes from a newly built MoPubKeywords on every load.
        moPubView.setKeywords(moPubKeywords.toString());

        moPubView.setOnAdWillLoadListener(new MoPubView.OnAdWillLoadListener() {
            public void OnAdWillLoad(MoPubView m, String url) {}
        });

        moPubView.setOnAdLoadedListener(new MoPubView.OnAdLoadedListener() {
            public void OnAdLoaded(MoPubView m) {
                Log.d("MoPub", "loaded MoPub med rect interstitial!");
                SimpleMoPubMedRectInterstitialCustomEvent.this.customEventInterstitialListener.onInterstitialLoaded();
            }
        });

        moPubView.setOnAdFailedListener(new MoPubView.OnAdFailedListener() {
            public void OnAdFailed(MoPubView m) {
                // Every view failure reaches the framework as UNSPECIFIED, since the callback
                // carries no failure detail.
                SimpleMoPubMedRectInterstitialCustomEvent.this.customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
            }
        });

        // Keep track of the most recently resumed activity so the ad is shown on top of it
        activityLifecycleCallbacks = new BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumedActivity) {
                // Resumed activities that are not FragmentActivity are ignored, so the field keeps
                // the last FragmentActivity.
                if (resumedActivity instanceof FragmentActivity) {
                    activity = (FragmentActivity) resumedActivity;
                }
            }
        };

        // Registered on the Application so it sees resumes of any activity in the app.
        activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        // Listeners are attached before loadAd so its load or fail result reaches them.
        moPubView.loadAd();

        MoPubInterstitialAdLogger.logInternalLoadLogEvent(WBMPMInterstitialCustomEvent.class);
    }

    @Override
    protected void showInterstitial() {

        // The click listener is attached only at show time, so clicks are forwarded only once the
        // ad is shown.
        moPubView.setOnAdClickedListener(new MoPubView.OnAdClickedListener() {
            public void OnAdClicked(MoPubView m) {
                SimpleMoPubMedRectInterstitialCustomEvent.this.customEventInterstitialListener.onInterstitialClicked();
            }
        });

        MedRectInterstitialAdActivity.Delegate medRectInterstitialDelegate = new MedRectInterstitialAdActivity.Delegate() {
            public void onDismissAd() {
                SimpleMoPubMedRectInterstitialCustomEvent.this.customEventInterstitialListener.onInterstitialDismissed();
            }
        };

        // showAd returns whether the ad was actually shown, and onInterstitialShown fires only in
        // that case.
        boolean wasAdShown = MedRectInterstitialAdActivity.showAd(activity, moPubView, medRectInterstitialDelegate);

        if (wasAdShown) {
            customEventInterstitialListener.onInterstitialShown();
        }

        // Callbacks are unregistered whether or not the ad was shown; clearing the field makes a
        // later onInvalidate skip the unregister.
        activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        activityLifecycleCallbacks = null;
    }

    @Override
    protected void onInvalidate() {
        Log.d("MoPub", "in onInvalidate() for MoPub MedRect interstitial.");

        if (moPubView != null) {
            // Releases the view whether or not it was ever shown.
            moPubView.destroy();
        }

        if (activity != null && activityLifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            activityLifecycleCallbacks = null;
        }

        // Drops the activity reference so this event does not keep the activity alive after
        // invalidation.
        activity = null;

    }
}
