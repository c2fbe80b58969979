package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * <p>Listener for callbacks when you show an incentivized ad. Pass this along with a call to
 * {@link Ads#showIncentivizedAd(Activity, IncentivizedShowListener)} to get these callbacks</p>
 */
public interface IncentivizedShowListener {

    /**
     * Called when the incentivized video ad is shown to the user
     */
    void onIncentivizedShown();

    /**
     * Called when the incentivized video ad has finished being shown to the user
     */
    void onIncentivizedFinished();

    /**
     * Called if you call {@link Ads#showIncentivizedAd(Activity, IncentivizedShowListener)} when we
     * don't have video ads available.
     *
     * @return Whether or not an ad should be loaded now. If true, {@link #onIncentivizedLoaded()}
     * or {@link #onFailure(AdFailureReason)} follows once loading ends.
     */
    boolean onNoIncentivizedReady();

    /**
     * Called if you return true to {@link #onNoIncentivizedReady()} AND a video was successfully
     * loaded. If no video was loaded, this does NOT get called (onFailure does)
     */
    void onIncentivizedLoaded();

    /**
     * Called if we fail to show or load an incentivized ad for the user
     *
     * @param reason Reason we failed to show an incentivized ad
     */
    void onFailure(AdFailureReason reason);

    /**
     * Called with the reward result for viewing the ad
     *
     * @param success true when the user has been rewarded for viewing the ad
     */
    void onReward(boolean success);
}
