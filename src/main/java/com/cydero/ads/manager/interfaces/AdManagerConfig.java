package com.cydero.ads.manager.interfaces;

import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.networks.NetworkConfig;

/**
 * Config object that defines any configuration settings for the Ad Manager.
 *
 * For network specific settings, we delegate to the {@link NetworkConfig} network ad manager config.
 */
public interface AdManagerConfig {
  /**
   * Holds the per-network settings; Providers reads it on both init paths to build each provider.
   */
  NetworkConfig getNetworkConfig();

  /**
   * The same medrect config is handed to both the MoPub and the Rubicon medrect providers.
   */
  MedrectConfig getMedrectConfig();

  boolean bannersEnabled();

  boolean incentivizedEnabled();

  boolean interstitialsEnabled();

  boolean offerWallEnabled();
}
