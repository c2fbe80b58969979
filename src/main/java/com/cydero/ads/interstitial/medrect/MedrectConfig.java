/*
 * Holds the three settings of a medium rectangle interstitial, filled either by the public
 * constructor or by fromResources, which reads two booleans and an integer from named resources.
 */
package com.cydero.ads.interstitial.medrect;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

/**
 * Configuration object for medium rectangle interstitials
 */
public class MedrectConfig {
  /**
   * Delay before the continue button enables or the ad dismisses itself; zero or less turns the
   * delay off, and MedrectFragment's validation refuses that together with autoDismiss.
   */
  public int timeoutMillis;
  public boolean autoDismiss;
  public boolean removeAdsEnabled;

  public MedrectConfig(boolean removeAdsEnabled, int timeoutMillis, boolean autoDismiss) {
    this.removeAdsEnabled = removeAdsEnabled;
    this.timeoutMillis = timeoutMillis;
    this.autoDismiss = autoDismiss;
  }

  private MedrectConfig() {}

  // create a MedrectConfig object from values in resources
  public static MedrectConfig fromResources(Context context) {
    MedrectConfig medrectConfig = new MedrectConfig();
    JarableResources jarableResources = new JarableResources(context);
    medrectConfig.removeAdsEnabled = jarableResources.getBoolean("cydero.ads_config.medrect_remove.ads.enabled");
    medrectConfig.timeoutMillis = jarableResources.getInteger("cydero.ads_config.medrect_timeout.millis");
    medrectConfig.autoDismiss = jarableResources.getBoolean("cydero.ads_config.medrect_auto.dismiss");
    return medrectConfig;
  }
}
