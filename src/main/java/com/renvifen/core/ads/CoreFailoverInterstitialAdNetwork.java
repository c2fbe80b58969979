/*
 * Supplies the failover interstitial network. It names WBRBInterstitialCustomEvent as the custom
 * event class for the base TestableCustomEventInterstitialInterstitialAdNetwork and turns off the
 * base class's timeout check while loading.
 */
package com.renvifen.core.ads;

import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBRBInterstitialCustomEvent;
import com.cydero.ads.interstitial.InterstitialAdNetwork;
import com.cydero.ads.interstitial.mopub.TestableCustomEventInterstitialInterstitialAdNetwork;
import com.cydero.robotilities.ActivitySource;

import org.jetbrains.annotations.NotNull;

/**
 * CoreFailoverInterstitialAdNetwork provides the failover interstitial ad, served through
 * {@link com.mopub.mobileads.WBRBInterstitialCustomEvent WBRBInterstitialCustomEvent}.
 */
public class CoreFailoverInterstitialAdNetwork extends TestableCustomEventInterstitialInterstitialAdNetwork {
  private static final String TAG = CoreFailoverInterstitialAdNetwork.class.getCanonicalName();


  public CoreFailoverInterstitialAdNetwork(
      @NotNull final ActivitySource activitySource,
      @NotNull final InterstitialAdNetwork.Listener listener
  ) {
    super(activitySource, listener);
  }

  @Override
  @NotNull
  public Class<? extends TestableCustomEventInterstitial> getTestableCustomEventInterstitialSubclass() {
    // Returns the class object, not an instance, and the return type restricts it to subclasses of
    // TestableCustomEventInterstitial.
    return WBRBInterstitialCustomEvent.class;
  }

  @Override
  public boolean shouldCheckTimeoutOnLoad() {
    // The two MoPub networks return true here, so only this failover network skips the timeout
    // check on load.
    return false;
  }

}
