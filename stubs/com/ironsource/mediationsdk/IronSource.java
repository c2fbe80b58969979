// Stand-in for the IronSource ads SDK (an ad service, not rebuilt here). init makes rewarded
// video, interstitial and offer wall available; each show answers through the listeners the way
// the SDK does. Tests may change the stand-in's own settings below.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;


public class IronSource {
    // The stand-in's settings: what a rewarded video pays, the offer-wall credits waiting to be
    // collected, and whether each kind of ad can be had once init has run.
    public static int rewardAmount = 10;
    public static int pendingCredits = 0;
    public static boolean rewardedVideoOffered = true;
    public static boolean interstitialOffered = true;
    public static boolean offerwallOffered = true;

    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static boolean initialized = false;
    private static boolean interstitialReady = false;
    private static int totalCredits = 0;

    public static void setRewardedVideoListener(RewardedVideoListener listener) { rewardedVideoListener = listener; }
    public static void setInterstitialListener(InterstitialListener listener) { interstitialListener = listener; }
    public static void setOfferwallListener(OfferwallListener listener) { offerwallListener = listener; }
    /**
     * These calls are ignored by this stub, whereas IronSource acts on each of them (user id,
     * consent, metadata, network tracking and activity lifecycle).
     */
    public static void setUserId(String id) { }
    public static void setConsent(boolean given) { }
    public static void setMetaData(String key, String value) { }
    public static void shouldTrackNetworkState(Context context, boolean track) { }
    public static void onResume(Activity activity) { }
    public static void onPause(Activity activity) { }

    /**
     * This stub reports availability synchronously, before init returns; IronSource reports it
     * later through the listeners, once its servers answer.
     */
    public static void init(Activity activity, String appKey) {
        initialized = true;
        interstitialReady = false;
        if (rewardedVideoListener != null)
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
        if (offerwallListener != null)
            offerwallListener.onOfferwallAvailable(isOfferwallAvailable());
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized && rewardedVideoOffered;
    }

    public static void showRewardedVideo() {
        if (!isRewardedVideoAvailable()) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show"));
            return;
        }
        // The whole ad runs synchronously inside this call, and a shown video always pays
        // rewardAmount; in IronSource these callbacks come as the user watches the video.
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(1, "DefaultRewardedVideo", "coins", rewardAmount));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void loadInterstitial() {
        if (initialized && interstitialOffered) {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No fill"));
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Not ready"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        interstitialListener.onInterstitialAdClosed();
    }

    public static boolean isOfferwallAvailable() {
        return initialized && offerwallOffered;
    }

    public static void showOfferwall() {
        if (!isOfferwallAvailable()) {
            offerwallListener.onOfferwallShowFailed(new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "No offer wall"));
            return;
        }
        offerwallListener.onOfferwallOpened();
        offerwallListener.onOfferwallClosed();
    }

    public static void getOfferwallCredits() {
        if (!initialized) {
            offerwallListener.onGetOfferwallCreditsFailed(new IronSourceError(IronSourceError.ERROR_CODE_GENERIC, "Not initialized"));
            return;
        }
        int credits = pendingCredits;
        totalCredits += credits;
        if (offerwallListener.onOfferwallAdCredited(credits, totalCredits, false))
            pendingCredits = 0;
    }
}
