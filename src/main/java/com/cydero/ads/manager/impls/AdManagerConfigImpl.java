/*
 * Carries the switches for banners, interstitials, incentivized ads and the offer wall together
 * with the medrect and network settings, and returns them through the AdManagerConfig getters.
 * Instances come from the constructor or from fromResources, which reads the four switches as
 * named boolean resources and lets MedrectConfig and NetworkConfig read their own;
 * AdManagerImpl.init checks the switches to decide which sub-managers to create.
 */
package com.cydero.ads.manager.impls;

import android.content.Context;

import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.NetworkConfig;
import com.cydero.ads.utils.resources.JarableResources;

public class AdManagerConfigImpl implements AdManagerConfig {
  private boolean bannersEnabled;
  private boolean interstitialsEnabled;
  private boolean incentivizedEnabled;
  private boolean offerWallEnabled;

  private MedrectConfig medrectConfig;
  private NetworkConfig networkConfig;

  /**
   * Stores each argument as given with no checks, so null nested configs come back from the
   * getters unchanged.
   */
  public AdManagerConfigImpl(boolean bannersEnabled, boolean interstitialsEnabled, boolean incentivizedEnabled, boolean offerWallEnabled, MedrectConfig medrectConfig, NetworkConfig networkConfig) {
    this.bannersEnabled = bannersEnabled;
    this.interstitialsEnabled = interstitialsEnabled;
    this.incentivizedEnabled = incentivizedEnabled;
    this.offerWallEnabled = offerWallEnabled;
    this.medrectConfig = medrectConfig;
    this.networkConfig = networkConfig;
  }

  @Override
  public boolean bannersEnabled() {
    return bannersEnabled;
  }

  @Override
  public boolean interstitialsEnabled() {
    return interstitialsEnabled;
  }

  @Override
  public boolean incentivizedEnabled() {
    return incentivizedEnabled;
  }

  @Override
  public boolean offerWallEnabled() {
    return offerWallEnabled;
  }

  /**
   * Returns the MedrectConfig object itself, whose public fields callers can still change.
   */
  @Override
  public MedrectConfig getMedrectConfig() {
    return medrectConfig;
  }

  @Override
  public NetworkConfig getNetworkConfig() {
    return networkConfig;
  }

  public static AdManagerConfigImpl fromResources(Context context) {
    JarableResources resources = new JarableResources(context);

    boolean bannersEnabled = resources.getBoolean("cydero.ads_config_banners.enabled");
    boolean interstitialsEnabled = resources.getBoolean("cydero.ads_config_interstitials.enabled");
    boolean incentivizedEnabled = resources.getBoolean("cydero.ads_config_incentivized.enabled");
    boolean offerWallEnabled = resources.getBoolean("cydero.ads_config_offerwall.enabled");

    // Both nested configs read from the same context, each through its own fromResources lookup.
    MedrectConfig medrectConfig = MedrectConfig.fromResources(context);

    NetworkConfig networkConfig = NetworkConfig.fromResources(context);


    return new AdManagerConfigImpl(bannersEnabled, interstitialsEnabled, incentivizedEnabled, offerWallEnabled, medrectConfig, networkConfig);
  }
}
