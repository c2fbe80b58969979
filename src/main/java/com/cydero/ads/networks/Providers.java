/*
 * Keeps one shared provider object per ad network in public static fields and creates them in two
 * phases. init builds the providers that need only the Application and the config;
 * initActivityDependentProviders builds the three that need an Activity and, for Fyber, the
 * keyword store. Each phase is guarded by its own flag, set before any constructor runs, so only
 * the first call of a phase does work, later calls with other arguments are ignored, and a
 * constructor that throws still leaves the phase marked done. Fields stay null until their phase
 * has run, and getAllProviders reads them all by reflection.
 */
package com.cydero.ads.networks;

import android.app.Activity;
import android.app.Application;

import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.adcolony.AdColonyProvider;
import com.cydero.ads.networks.amazon.AmazonProvider;
import com.cydero.ads.networks.applifier.ApplifierProvider;
import com.cydero.ads.networks.applovin.AppLovinProvider;
import com.cydero.ads.networks.fyber.FyberProvider;
import com.cydero.ads.networks.googleplay.GooglePlayProvider;
import com.cydero.ads.networks.millennial.MillennialProvider;
import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.networks.mopub.MopubMedrectProvider;
import com.cydero.ads.networks.nexage.NexageProvider;
import com.cydero.ads.networks.rhythm.RhythmProvider;
import com.cydero.ads.networks.rubicon.RubiconMedrectProvider;
import com.cydero.ads.networks.rubicon.RubiconProvider;
import com.cydero.ads.networks.startapp.StartAppMoPubMedProvider;
import com.cydero.ads.utils.keywords.KeywordStore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class Providers {
  @Nullable public static AdColonyProvider adColony;
  public static AmazonProvider amazon;
  public static AppLovinProvider appLovin;
  @Nullable public static ApplifierProvider applifier;
  @Nullable public static FyberProvider fyber;
  public static GooglePlayProvider googlePlay;
  public static MillennialProvider millennial;
  public static MopubMediator mopubMediator;
  public static MopubMedrectProvider mopubMedrect;
  public static NexageProvider nexage;
  public static RhythmProvider rhythm;
  public static RubiconProvider rubicon;
  public static RubiconMedrectProvider rubiconMedrect;
  public static StartAppMoPubMedProvider startappMopubMed;

  /**
   * Private, so getAllProviders, which looks only at public fields, leaves these flags out of its
   * list.
   */
  private static boolean initialized = false;
  private static boolean activityDependentInitialized = false;

  public static void init(Application application, AdManagerConfig config) {
    if (!initialized) {
      initialized = true;
      NetworkConfig nConfig = config.getNetworkConfig();

      mopubMediator = new MopubMediator(nConfig.getMopubConfig());
      amazon = new AmazonProvider(nConfig.getAmazonConfig());
      appLovin = new AppLovinProvider(application, nConfig.getAppLovinConfig());
      googlePlay = new GooglePlayProvider(nConfig.getGooglePlayConfig());
      millennial = new MillennialProvider(application, nConfig.getMillennialConfig());
      // Shares the same MopubConfig object with mopubMediator and takes the medrect settings from
      // the top-level config rather than from NetworkConfig.
      mopubMedrect = new MopubMedrectProvider(
          config.getMedrectConfig(),
          nConfig.getMopubConfig());

      rhythm = new RhythmProvider(nConfig.getRhythmConfig());
      rubicon = new RubiconProvider(nConfig.getRubiconConfig());
      // Like mopubMedrect, pairs the top-level MedrectConfig with a network config already given
      // to another provider, here rubicon.
      rubiconMedrect = new RubiconMedrectProvider(config.getMedrectConfig(), nConfig.getRubiconConfig());
      nexage = new NexageProvider(nConfig.getNexageConfig());
    }
  }

  public static void initActivityDependentProviders(
      Activity activity,
      AdManagerConfig config,
      KeywordStore keywordStore)
  {
    if (!activityDependentInitialized) {
      activityDependentInitialized = true;

      adColony = new AdColonyProvider(activity, config.getNetworkConfig().getAdColonyConfig());
      applifier = new ApplifierProvider(activity, config.getNetworkConfig().getApplifierConfig());
      // Fyber receives the whole NetworkConfig plus the keyword store, not a single network's
      // settings.
      fyber = new FyberProvider(activity, config.getNetworkConfig(), keywordStore);
    }
  }

  // Returns the values of all public static provider fields, including ones that are still null.
  public static List<Object> getAllProviders() {
    // getFields returns only public fields, and Java does not specify their order, so callers
    // should not rely on the order of the returned list.
    Field[] publicFields = Providers.class.getFields();
    List<Field> staticFields = new ArrayList<Field>();
    for (Field field : publicFields) {
      if (Modifier.isStatic(field.getModifiers())) staticFields.add(field);
    }

    List<Object> providers = new ArrayList<>();
    for (Field field : staticFields) {
      try {
        // A static field is read with a null target; a field whose phase has not run yet adds
        // null, so the list size does not show how many providers actually exist.
        providers.add(field.get(null));
      } catch (IllegalAccessException e) {}
    }

    return providers;
  }
}
