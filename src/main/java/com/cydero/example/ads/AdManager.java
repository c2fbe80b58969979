/*
 * Sets up ads for an Android app through static methods only. The first initialize call fills
 * SharedAdsState and registers local extras, and every call binds MoPubClient to the given
 * activity and display listener. User and Facebook values are stored as sources whose get reads
 * the current static field, so setters called after initialize still reach the state.
 * Interstitials keep a load-then-show order, tracked in lastInterstitialAdCommand.
 */
package com.cydero.example.ads;

import android.app.Activity;

import com.EvnoLin.FacebookEnabledActivity;
import com.cydero.ads.incentivized.IncentivizedAdManager;
import com.cydero.ads.interstitial.mopub.AbstractSingleActivityCustomEventInterstitialProxy;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdNetwork;
import com.cydero.ads.state.SharedAdsState;
import com.cydero.substate.Source;
import com.renvifen.core.ads.AdDisplayListener;
import com.renvifen.core.ads.MoPubClient;
import com.renvifen.core.ads.delegate.AdDelegate;
import com.renvifen.core.ads.delegate.RemoveAdsDelegate;

public class AdManager {
  /**
   * Guards the one-time setup and is never reset, so later initialize calls keep the first version
   * and bundleName.
   */
  private static boolean initialized = false;

  private static String facebookId;
  private static long userId;
  private static String facebookAttributionKeyword;
  private static String bundleName;
  private static String version;
  private static AdDelegate adDelegate;
  private static InterstitialAdCommand lastInterstitialAdCommand;

  private static final String suffix = ".ad.config.json";

  public static void initialize(Activity activity, String version, String bundleName, AdDisplayListener adDisplayListener) {
    if (!initialized) {
      AdManager.version = version;
      AdManager.bundleName = bundleName;

      // Must follow the two assignments above, because version and bundleName are put into the
      // state as plain values rather than read later.
      initializeSharedAdsState();

      setupLocalExtras();
      initialized = true;
    }

    // Runs on every call, so calling initialize again with a new activity rebinds MoPubClient to
    // that activity.
    MoPubClient.setupSharedClientForInterstitialAdsWithInterstitialAdActivity(activity);

    MoPubClient.setAdDisplayListener(adDisplayListener);
  }

  public static void setUserId(long userId) {
    AdManager.userId = userId;
  }

  public static void setFacebookId(String facebookId) {
    AdManager.facebookId = facebookId;
  }

  public static void setFacebookAttributionKeyword(String facebookAttributionKeyword) {
    AdManager.facebookAttributionKeyword = facebookAttributionKeyword;
  }

  private static void initializeSharedAdsState() {
    SharedAdsState.instance.put(SharedAdsState.BOOLEAN_TEST_MODE_KEY, false);
    SharedAdsState.instance.put(SharedAdsState.BOOLEAN_DEBUG_MODE_KEY, false);
    // userId is a primitive that starts at 0 until setUserId is called, and get autoboxes it to
    // Long.
    SharedAdsState.instance.putStickySource(Long.class, SharedAdsState.LONG_USER_ID_KEY, new Source<Long>() {
      @Override
      public Long get() {
        return userId;
      }
    });
    SharedAdsState.instance.putStickySource(String.class, SharedAdsState.STRING_FACEBOOK_ID_KEY, new Source<String>() {
      @Override
      public String get() {
        // Returns null until setFacebookId has been called.
        return facebookId;
      }
    });
    SharedAdsState.instance.putStickySource(String.class, SharedAdsState.STRING_FACEBOOK_ATTRIBUTION_KEYWORD_KEY, new Source<String>() {
      @Override
      public String get() {
        return facebookAttributionKeyword;
      }
    });

    SharedAdsState.instance.put(SharedAdsState.BOOLEAN_KINDLE_KEY, false);

    SharedAdsState.instance.put(SharedAdsState.BOOLEAN_REMOVE_ADS_ENABLED_KEY, false);
    // The delegate is created once by getAdDelegate and reused on later calls.
    AdDelegate.setSharedInstance(getAdDelegate());
    SharedAdsState.instance.put(SharedAdsState.STRING_BUNDLE_NAME_KEY, bundleName);
    SharedAdsState.instance.put(SharedAdsState.STRING_VERSION_KEY, version);

    // Configuration
    final String store = "goog";
    final String bundle = "free";
    final String mode = "prod";
    // With the values above, the name is "goog-free-prod.ad.config.json".
    final String inferredAdConfigurationName = store + "-" + bundle + "-" + mode + suffix;

    // The source returns the same fixed name every time; the name is also stored as a plain value
    // below.
    SharedAdsState.instance.putStickySource(String.class, SharedAdsState.STRING_CURRENT_AD_CONFIG_STRING_KEY, new Source<String>() {
      @Override
      public String get() {
        return inferredAdConfigurationName;
      }
    });

    SharedAdsState.instance.put(SharedAdsState.STRING_INFERRED_AD_CONFIGURATION_NAME_KEY, inferredAdConfigurationName);
  }

  /**
   * Builds the delegate on first use and returns that same object afterward.
   */
  private static AdDelegate getAdDelegate() {
    if (adDelegate == null) {
      adDelegate = new AdDelegate() {
        @Override
        public RemoveAdsDelegate removeAdsDelegateForActivity(Activity activityForAd) {
          return new RemoveAdsDelegate() {
            @Override
            public void removeAds() {
              // TODO: actually remove ads
            }
          };
        }

        @Override
        public void setCurrentAdConfigString(String adConfigString) {
        }
      };
    }

    return adDelegate;
  }

  private static void setupLocalExtras() {
    // Stores the FacebookEnabledActivity class in MoPubInterstitialAdNetwork's local extras under
    // the proxy's display-activity key.
    MoPubInterstitialAdNetwork.putLocalExtra(AbstractSingleActivityCustomEventInterstitialProxy.INTERSTITIAL_AD_DISPLAY_ACTIVITY_SUBCLASS_KEY, FacebookEnabledActivity.class);
  }

  /**
   * Recording LOAD is what lets the next showInterstitialAd call go through.
   */
  public static void loadInterstitialAd() {
    lastInterstitialAdCommand = InterstitialAdCommand.LOAD;
    MoPubClient.loadInterstitialAd();
  }

  public static void lateCacheInterstitialAd() {
  }

  /**
   * Shows only when the last command was LOAD. Switching to SHOW means the sequence load, show,
   * show calls MoPubClient.showInterstitialAd once.
   */
  public static void showInterstitialAd() {
    if (lastInterstitialAdCommand == InterstitialAdCommand.LOAD) {
      lastInterstitialAdCommand = InterstitialAdCommand.SHOW;
      MoPubClient.showInterstitialAd();
    }
  }

  public static void loadAndShowIncentivizedAd(IncentivizedAdManager.Delegate incentivizedAdManagerDelegate) {
    // The delegate is set before the load so that it is already in place when the ad loads and
    // shows.
    MoPubClient.setIncentivizedAdManagerDelegate(incentivizedAdManagerDelegate);
    MoPubClient.loadAndShowIncentivizedAd();
  }

  /**
   * The last interstitial request; it is null before the first load, so an early show does
   * nothing.
   */
  private enum InterstitialAdCommand {
    LOAD,
    SHOW,
  }
}
