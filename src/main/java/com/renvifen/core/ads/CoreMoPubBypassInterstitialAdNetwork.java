/*
 * Interstitial network whose custom event class is chosen at run time. It uses the class name in
 * the current MoPubClient.MoPub configuration read through AdConfig. The timeout check while
 * loading stays on, and after each show the network's state is set back to IDLE.
 */
package com.renvifen.core.ads;

import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.cydero.ads.interstitial.InterstitialAdNetwork;
import com.cydero.ads.interstitial.mopub.TestableCustomEventInterstitialInterstitialAdNetwork;
import com.cydero.robotilities.ActivitySource;
import com.renvifen.core.ads.config.AdConfig;

import org.jetbrains.annotations.NotNull;

/**
 * CoreMoPubBypassInterstitialAdNetwork provides an interface to an interstitial ad served through the
 * custom event class named by the current {@code MoPubClient.MoPub} configuration.
 *
 */
public class CoreMoPubBypassInterstitialAdNetwork extends TestableCustomEventInterstitialInterstitialAdNetwork {
  private static final String TAG = CoreMoPubBypassInterstitialAdNetwork.class.getCanonicalName();

  public CoreMoPubBypassInterstitialAdNetwork(
      @NotNull final ActivitySource activitySource,
      @NotNull final InterstitialAdNetwork.Listener listener
  ) {
    super(activitySource, listener);
  }

  @Override
  public Class<? extends TestableCustomEventInterstitial> getTestableCustomEventInterstitialSubclass() {
    // The configuration is read on every call, so a changed override class name is picked up the
    // next time the class is requested.
    MoPubClient.MoPub currentConfiguration = AdConfig.get(MoPubClient.MoPub.class);
    String overrideInterstitialAdNetworkClassName = currentConfiguration.getOverrideInterstitialAdNetworkClassName();

    // null when the configured class cannot be found
    Class<? extends TestableCustomEventInterstitial> customEventInterstitialSubclass=null;
    try {

        // Class.forName loads the named class. asSubclass then throws ClassCastException when that
        // class is not a TestableCustomEventInterstitial, and only ClassNotFoundException is
        // caught here.
        customEventInterstitialSubclass = Class.forName(overrideInterstitialAdNetworkClassName).asSubclass(TestableCustomEventInterstitial.class);
    } catch (ClassNotFoundException ex) {}
    return customEventInterstitialSubclass;
  }

  @Override
  public boolean shouldCheckTimeoutOnLoad() {
    return true;
  }

  @Override
  public void internalShowAd() {
    super.internalShowAd();
    // Whatever state the base show logic leaves, this network is IDLE once internalShowAd returns.
    state = InterstitialAdNetwork.State.IDLE;

  }

}
