/*
 * Interstitial failover manager for an Activity. Unlike the banner manager, it names the failover
 * event by class (RBLoggingInterstitialCustomEvent) rather than building an instance.
 */
package com.mopub.mobileads.rb;

import android.app.Activity;

import com.mopub.mobileads.AbstractSimpleInterstitialFailoverManager;
import com.mopub.mobileads.CustomEventInterstitial;

public class RBSimpleInterstitialFailoverManager extends AbstractSimpleInterstitialFailoverManager {
    public RBSimpleInterstitialFailoverManager(final Activity activity) {
        super(activity);
    }

    @Override
    public Class<? extends CustomEventInterstitial> getFailoverCustomEventInterstitialSubclass() {
        return RBLoggingInterstitialCustomEvent.class;
    }
}
