/*
 * Loads and shows AdColony rewarded videos through the shared AdColonyManager and reports state to
 * the base provider through markReady, markFailure and markIdle. A load either decides at once,
 * when the SDK was already initialized and can report availability, or waits for the delegate's
 * availability callback. The single delegate is created lazily and reused; its reward callback
 * forwards currency progress to the inherited incentivizedAdDelegate and returns the provider to
 * idle.
 */
package com.mopub.mobileads.adcolony;

import android.app.Activity;
import android.text.TextUtils;

import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.cydero.ads.incentivized.IncentivizedAdProvider;
import com.renvifen.core.ads.config.AdConfig;

public class AdColonyIncentivizedAdProvider extends IncentivizedAdProvider {

    public static final String TAG = "Incentive";
    public static final String IDENTIFIER = AdColonyIncentivizedAdProvider.class.getCanonicalName();
    /**
     * 15000 ms, that is 15 seconds, handed to the base class through getTimeoutMilliseconds.
     */
    private static final long TIMEOUT_MILLISECONDS = 15000L;

    private Activity activity;
    private AdColonyManager.AdColonyDelegate adColonyDelegate;

    private boolean wasAdColonyManagerInitialized;
    boolean registered = false;
    /**
     * Reset at the start of every load and set when an immediate availability check fails, so a
     * late availability callback cannot mark that failed load ready.
     */
    boolean reportedFailure = false;

    @Override
    public void internalLoadIncentivizedAd(Activity activity,
            IncentivizedAdDelegate incentivizedAdDelegate) {
        this.activity = activity;
        // Read before getSharedInstance, so the flag reflects the manager's state before this
        // load's own call below.
        wasAdColonyManagerInitialized = AdColonyManager.initialized();
        AdColonyManager adColonyManager = AdColonyManager.getSharedInstance(activity);
        String zoneId = getIncentivizedZoneId();
        reportedFailure = false;

        //First check if ad is available if SDK is already inited
        if (wasAdColonyManagerInitialized) {
            boolean availability = adColonyManager.availabilityForZoneId(zoneId);
            if (availability) {
                if (!registered) {
                    adColonyDelegate = getAdColonyDelegate();
                    adColonyManager.registerAdColonyDelegate(zoneId, adColonyDelegate);
                }
                // The ad is already known to be available, so the provider is marked ready
                // straight after requesting it instead of waiting for a callback.
                adColonyManager.loadIncentivizedAdForZoneId(zoneId, false, false);
                markReady();
            } else {
                reportedFailure = true;
                markFailure();
            }
        } else {
            //If SDK was not init then register ad delegate and issue request and if it is available then that event callback will
            // set ready state
            if (!registered) {
                adColonyDelegate = getAdColonyDelegate();
                adColonyManager.registerAdColonyDelegate(zoneId, adColonyDelegate);
            }
            // No ready mark here: readiness arrives later through onAdColonyAdAvailabilityChange,
            // and only while the status is still LOADING.
            adColonyManager.loadIncentivizedAdForZoneId(zoneId, false, false);
        }
    }

    @Override
    public void internalShowIncentivizedAd() {
        // Uses the activity stored by the most recent load, so a show before any load passes null
        // to getSharedInstance.
        AdColonyManager adColonyManager = AdColonyManager.getSharedInstance(activity);
        String zoneId = getIncentivizedZoneId();
        adColonyManager.showIncentivizedAdForZoneId(zoneId);
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public long getTimeoutMilliseconds() {
        return TIMEOUT_MILLISECONDS;
    }

    private AdColonyManager.AdColonyDelegate getAdColonyDelegate() {
        if (adColonyDelegate == null) {
            adColonyDelegate = new AdColonyManager.AdColonyDelegate() {
                @Override
                public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
                }

                @Override
                public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                    // An attempt that ended without the ad being shown counts as a failure.
                    if (!adColonyAd.shown()) {
                        markFailure();
                    }

                }

                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
                    if (incentivizedAdDelegate != null) {
                        final boolean wasSuccessful = adColonyV4VCReward.success();
                        String zoneId = getIncentivizedZoneId();
                        AdColonyManager adColonyManager = AdColonyManager.getSharedInstance(activity);
                        final AdColonyManager.IncentiveProgress incentiveProgress =
                                adColonyManager.getIncentiveProgressForZoneId(zoneId);

                        // Currency details come from the manager's progress for the incentivized
                        // zone, not from the reward object, which supplies only the success flag.
                        final String currencyName = incentiveProgress.unit;
                        final int currencyAwarded = incentiveProgress.quantity;
                        final int currencyBalance = incentiveProgress.balance;
                        final int incentiveThresholdValue = incentiveProgress.goal;

                        incentivizedAdDelegate.onIncentivizedAdShown(wasSuccessful, currencyName,
                                currencyAwarded, currencyBalance, incentiveThresholdValue);
                    }
                    // Runs even when no delegate is attached, so every reward callback leaves the
                    // provider idle.
                    markIdle();
                }

                @Override
                public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
                    // Only the incentivized zone counts, and only while a load is waiting and no
                    // failure has been reported for it: the video AdColony fetches after a play
                    // must not mark the provider ready, or a load-and-show delegate plays it too.
                    if (available && TextUtils.equals(zoneId, getIncentivizedZoneId()) && !reportedFailure && getStatus() == Status.LOADING) {
                        markReady();
                    }
                }
            };
        }

        return adColonyDelegate;
    }

    public static String getIncentivizedZoneId() {
        final AdColonyAdConfig config = AdConfig.get(AdColonyAdConfig.class);
        return config.getIncentivizedZoneId();
    }
}
