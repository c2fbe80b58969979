/*
 * Reports a provider load result: either ready or a failure reason.
 */
package com.cydero.ads.incentivized.interfaces;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface IncentivizedProviderLoadListener {
    void onIncentivizedReady();
    void onFailure(AdFailureReason reason);
}
