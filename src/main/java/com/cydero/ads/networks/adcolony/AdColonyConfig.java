/*
 * Holds AdColony's four settings as public strings, loads them from named resource strings in
 * fromResources, and re-keys them for Fyber in toFyberMap.
 */
package com.cydero.ads.networks.adcolony;

import android.content.Context;

import com.cydero.ads.utils.resources.JarableResources;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class AdColonyConfig {
  public String clientOptions;
  public String appId;
  public String interstitialZoneId;
  public String incentivizedZoneId;

  public AdColonyConfig(String clientOptions, String appId, String interstitialZoneId, String incentivizedZoneId) {
    this.clientOptions = clientOptions;
    this.appId = appId;
    this.interstitialZoneId = interstitialZoneId;
    this.incentivizedZoneId = incentivizedZoneId;
  }

  public static AdColonyConfig fromResources(Context context) {
    JarableResources resources = new JarableResources(context);

    // The resource names read here differ from the keys toFyberMap writes, so renaming one set
    // does not change the other.
    String clientOptions = resources.getString("cydero.ads_config.network.adcolony_client.options");
    String appId = resources.getString("cydero.ads_config.network.adcolony_app.id");
    String interstitialZoneId = resources.getString("cydero.ads_config.network.adcolony_interstitial_zone_id");
    String incentivizedZoneId = resources.getString("cydero.ads_config.network.adcolony_incentivized_zone_id");

    return new AdColonyConfig(clientOptions, appId, interstitialZoneId, incentivizedZoneId);
  }

  /**
   * Builds a fresh map on every call from the current field values; each zone id is wrapped in a
   * one-element JSON array, so an interstitialZoneId of "z1" is stored under zone.ids.interstitial
   * as ["z1"], while client options and app id stay plain strings.
   */
  public Map<String, Object> toFyberMap() {
    Map<String, Object> hashMap = new HashMap<>();
    hashMap.put("client.options", this.clientOptions);
    hashMap.put("app.id", this.appId);
    hashMap.put("zone.ids.rewarded.video", new JSONArray(Arrays.asList(this.incentivizedZoneId)));
    hashMap.put("zone.ids.interstitial", new JSONArray(Arrays.asList(this.interstitialZoneId)));
    return hashMap;
  }

  @Override
  public String toString() {
    return String.format("clientOptions: %s, appId: %s, interstitialZoneId: %s, incentivizedZoneId: %s",
      this.clientOptions,
      this.appId,
      this.interstitialZoneId,
      this.incentivizedZoneId);
  }

}
