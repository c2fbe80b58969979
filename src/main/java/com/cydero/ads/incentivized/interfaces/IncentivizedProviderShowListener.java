package com.cydero.ads.incentivized.interfaces;

import android.content.Context;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface IncentivizedProviderShowListener {

    void onIncentivizedAdShown();
    /**
     * ManagerShowListener in the interstitial manager keys its "no longer showing" state off the
     * dismiss callback, not off onShown.
     */
    void onIncentivizedAdFinished();
    void onFailure(AdFailureReason reason);

    /**
     * @param successful
     * true, if the ad was proper completed.
     * false, some other ad failure
     */
    void onReward(boolean successful);

    /**
     *  Send a broadcast the user should no longer receive ads
      */
    void onRemoveAds(Context context);
}
