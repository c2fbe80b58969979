/*
 * Groups one settings object per ad network behind getters. The static fromResources factory asks
 * each network's config class to build itself from the given Context, then hands all fourteen
 * results to the constructor in a fixed order. Fields are written only in the constructor and have
 * no setters, so each getter returns the same reference for the life of the instance. Nothing here
 * checks the objects, so whatever the per-network factories return, null included, is stored and
 * returned unchanged.
 */
package com.cydero.ads.networks;

import android.content.Context;

import com.cydero.ads.networks.adcolony.AdColonyConfig;
import com.cydero.ads.networks.amazon.AmazonConfig;
import com.cydero.ads.networks.applifier.ApplifierConfig;
import com.cydero.ads.networks.applovin.AppLovinConfig;
import com.cydero.ads.networks.fyber.FyberConfig;
import com.cydero.ads.networks.googleplay.GooglePlayConfig;
import com.cydero.ads.networks.hypermx.HyprMXConfig;
import com.cydero.ads.networks.millennial.MillennialConfig;
import com.cydero.ads.networks.mopub.MopubConfig;
import com.cydero.ads.networks.nexage.NexageConfig;
import com.cydero.ads.networks.rhythm.RhythmConfig;
import com.cydero.ads.networks.rubicon.RubiconConfig;
import com.cydero.ads.networks.startapp.StartAppConfig;
import com.cydero.ads.networks.startapp.StartAppMoPubMedConfig;

public class NetworkConfig {
  /**
   * Each field holds one network's settings; StartApp has two fields of different types,
   * StartAppConfig and StartAppMoPubMedConfig, and each is filled by its own factory.
   */
  private AdColonyConfig adColonyConfig;
  private AmazonConfig amazonConfig;
  private ApplifierConfig applifierConfig;
  private GooglePlayConfig googlePlayConfig;
  private MillennialConfig millennialConfig;
  private MopubConfig mopubConfig;
  private RhythmConfig rhythmConfig;
  private RubiconConfig rubiconConfig;
  private FyberConfig fyberConfig;
  private NexageConfig nexageConfig;
  private HyprMXConfig hyprMXConfig;
  private AppLovinConfig appLovinConfig;
  private StartAppConfig startappConfig;
  private StartAppMoPubMedConfig startappMopubMedConfig;

  /**
   * Every parameter has a distinct type, so two arguments in swapped positions fail to compile
   * instead of silently crossing one network's settings into another's slot; the order here must
   * still match the call in fromResources.
   */
  public NetworkConfig(AdColonyConfig adColonyConfig, AmazonConfig amazonConfig, ApplifierConfig applifierConfig, GooglePlayConfig googlePlayConfig, MillennialConfig millennialConfig, MopubConfig mopubConfig, RhythmConfig rhythmConfig, RubiconConfig rubiconConfig, FyberConfig fyberConfig, NexageConfig nexageConfig, HyprMXConfig hyprMXConfig, AppLovinConfig appLovinConfig, StartAppConfig startappConfig, StartAppMoPubMedConfig startappMopubMedConfig) {
    this.adColonyConfig = adColonyConfig;
    this.amazonConfig = amazonConfig;
    this.applifierConfig = applifierConfig;
    this.googlePlayConfig = googlePlayConfig;
    this.millennialConfig = millennialConfig;
    this.mopubConfig = mopubConfig;
    this.rhythmConfig = rhythmConfig;
    this.rubiconConfig = rubiconConfig;
    this.fyberConfig = fyberConfig;
    this.nexageConfig = nexageConfig;
    this.hyprMXConfig = hyprMXConfig;
    this.appLovinConfig = appLovinConfig;
    this.startappConfig = startappConfig;
    this.startappMopubMedConfig = startappMopubMedConfig;
  }

  /**
   * Getters hand out the stored reference itself, and AdColonyConfig, for one, has public fields,
   * so a change made through a returned object is seen by every other caller of the same getter.
   */
  public AmazonConfig getAmazonConfig() {
    return amazonConfig;
  }

  public ApplifierConfig getApplifierConfig() {
    return applifierConfig;
  }

  public MopubConfig getMopubConfig() {
    return mopubConfig;
  }

  public RhythmConfig getRhythmConfig() {
    return rhythmConfig;
  }

  public AdColonyConfig getAdColonyConfig() {
    return adColonyConfig;
  }

  public RubiconConfig getRubiconConfig() {
    return rubiconConfig;
  }

  public GooglePlayConfig getGooglePlayConfig() {
    return googlePlayConfig;
  }

  public MillennialConfig getMillennialConfig() {
    return millennialConfig;
  }

  public FyberConfig getFyberConfig() {
    return fyberConfig;
  }

  public NexageConfig getNexageConfig() {
    return nexageConfig;
  }

  public HyprMXConfig getHyprMXConfig() {
    return hyprMXConfig;
  }

  public AppLovinConfig getAppLovinConfig() {
    return appLovinConfig;
  }

  /**
   * The two StartApp getters return separate objects, read through separate fromResources calls,
   * so changing one StartApp setup leaves the other as it was.
   */
  public StartAppConfig getStartAppConfig() { return startappConfig; }

  public StartAppMoPubMedConfig getStartAppMopubMedConfig() { return startappMopubMedConfig; }

  /**
   * Builds each network's settings through that network's own fromResources with the same Context,
   * one call per network, and only then constructs the NetworkConfig, so no instance exists until
   * all fourteen factories have returned.
   */
  public static NetworkConfig fromResources(Context context) {
    AdColonyConfig adColonyConfig = AdColonyConfig.fromResources(context);
    AmazonConfig amazonConfig = AmazonConfig.fromResources(context);
    ApplifierConfig applifierConfig = ApplifierConfig.fromResources(context);
    GooglePlayConfig googlePlayConfig = GooglePlayConfig.fromResources(context);
    MillennialConfig millennialConfig = MillennialConfig.fromResources(context);
    MopubConfig mopubConfig = MopubConfig.fromResources(context);
    RhythmConfig rhythmConfig = RhythmConfig.fromResources(context);
    RubiconConfig rubiconConfig = RubiconConfig.fromResources(context);
    FyberConfig fyberConfig = FyberConfig.fromResources(context);
    NexageConfig nexageConfig = NexageConfig.fromResources(context);
    HyprMXConfig hyprMxConfig = HyprMXConfig.fromResources(context);
    AppLovinConfig appLovinConfig = AppLovinConfig.fromResources(context);
    StartAppConfig startappConfig = StartAppConfig.fromResources(context);
    StartAppMoPubMedConfig startappMopubMedConfig = StartAppMoPubMedConfig.fromResources(context);

    // NOTE: be aware of argument ordering for constructor (see also the constructor list above)
    return new NetworkConfig(adColonyConfig, amazonConfig, applifierConfig, googlePlayConfig, millennialConfig, mopubConfig, rhythmConfig, rubiconConfig, fyberConfig, nexageConfig, hyprMxConfig, appLovinConfig, startappConfig, startappMopubMedConfig);
  }
}
