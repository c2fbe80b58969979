package com.cydero.ads;

import com.cydero.ads.manager.enums.AdFailureReason;

/**
 * <p>Listener for callbacks when you load an incentivized ad. Pass this along with a call to
 * {@link Ads#loadIncentivizedAd(Activity, IncentivizedLoadListener)} to get these callbacks</p>
 */
public interface IncentivizedLoadListener {

    /**
     * Called when an incentivized video ad can be shown to the user
     */
    void onIncentivizedReady();

    /**
     * Called if an incentivized video ad fails to load
     * @param reason Reason the ad failed to load
     */
    void onFailure(AdFailureReason reason);
}
