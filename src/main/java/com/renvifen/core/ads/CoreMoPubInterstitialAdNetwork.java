/*
 * MoPub interstitial network that takes its ad unit from MoPubClient and its keywords from
 * MoPubKeywords on each request, with the timeout check on while loading.
 */
package com.renvifen.core.ads;

import com.cydero.ads.interstitial.InterstitialAdNetwork;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdNetwork;
import com.cydero.robotilities.ActivitySource;

import org.jetbrains.annotations.NotNull;

/**
 * CoreMoPubInterstitialAdNetwork provides the interface to an underlying
 * <a href="http://www.mopub.com/">MoPub</a> interstitial ad.
 */
public class CoreMoPubInterstitialAdNetwork extends MoPubInterstitialAdNetwork {
  private static final String TAG = CoreMoPubInterstitialAdNetwork.class.getCanonicalName();


  public CoreMoPubInterstitialAdNetwork(
      @NotNull final ActivitySource activitySource,
      @NotNull final InterstitialAdNetwork.Listener listener
  ) {
    super(activitySource, listener);
  }

  @Override
  public String getAdUnit() {
    // The ad unit is looked up on each call rather than stored, so a changed value is used by the
    // next request.
    return MoPubClient.getMoPubAdUnit();
  }

  @Override
  public String getKeywords() {
    return MoPubKeywords.getKeywords();
  }

  @Override
  public boolean shouldCheckTimeoutOnLoad() {
    // Keeps the load timeout on for the primary network. The failover network turns it off.
    return true;
  }

}
