/*
 * Routes each ad request to a sub-manager for that ad kind, where init creates a sub-manager only
 * for kinds the config enables. The load, show and banner entry points report SYSTEM_UNINITIALIZED
 * to the listener when the sub-manager is absent and UNCAUGHT_EXCEPTION when it throws, so callers
 * get a callback rather than an exception. Activity lifecycle events fan out to whichever
 * sub-managers exist, and init also records the app's package name and version in the keyword
 * store that getKeywordStore returns.
 */
package com.cydero.ads.manager.impls;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.cydero.ads.BannerListener;
import com.cydero.ads.IncentivizedLoadListener;
import com.cydero.ads.IncentivizedShowListener;
import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;
import com.cydero.ads.banner.impls.BannerAdManagerImpl;
import com.cydero.ads.banner.interfaces.BannerAdManager;
import com.cydero.ads.incentivized.impls.IncentivizedAdManagerImpl;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdManager;
import com.cydero.ads.interstitial.impls.InterstitialAdManagerImpl;
import com.cydero.ads.interstitial.interfaces.InterstitialAdManager;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManager;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.offerwall.impls.OfferWallManagerImpl;
import com.cydero.ads.offerwall.interfaces.OfferWallListener;
import com.cydero.ads.offerwall.interfaces.OfferWallManager;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.keywords.Keywords;
import com.cydero.ads.utils.keywords.KeywordStoreImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AdManagerImpl implements AdManager {
  /**
   * Null until init creates it for an enabled kind; each entry point and getActiveCallbacks treat
   * null as that kind being off.
   */
  @Nullable BannerAdManager bannerAdManager;
  @Nullable IncentivizedAdManager incentivizedAdManager;
  @Nullable InterstitialAdManager interstitialAdManager;
  @Nullable OfferWallManager offerWallManager;
  /**
   * Obtained in init whatever the config says, so getKeywordStore returns null only before init.
   */
  KeywordStore keywordStore;

  /**
   * Call before any other method. A null config creates no sub-managers but still fills the
   * keyword store. Calling init again replaces the sub-managers for kinds the new config enables
   * and leaves older ones in place for kinds it disables.
   */
  public AdManagerImpl init(Application application, AdManagerConfig config) {

    if (config != null) {
      if (config.bannersEnabled()) {
        this.bannerAdManager = new BannerAdManagerImpl().init(application, config);
      }

      if (config.interstitialsEnabled()) {
        this.interstitialAdManager = new InterstitialAdManagerImpl().init(application, config);
      }

      if (config.incentivizedEnabled()) {
        this.incentivizedAdManager = new IncentivizedAdManagerImpl().init(application, config);
      }

      if (config.offerWallEnabled()) {
        this.offerWallManager = new OfferWallManagerImpl().init(application, config);
      }
    }

    keywordStore = KeywordStoreImpl.getStore(application);

    try {
      String packageName = application.getPackageName();
      // Flags 0 asks for the basic package info, which is enough for the name and version fields
      // read below.
      PackageInfo packageInfo = application.getPackageManager().getPackageInfo(packageName, 0);

      // For an app with versionName 2.1 and versionCode 21, the store gets its package name, the
      // string 2.1 and the number 21.
      keywordStore.put(Keywords.applicationId, packageInfo.packageName);
      keywordStore.put(Keywords.version, packageInfo.versionName);
      keywordStore.put(Keywords.versionCode, packageInfo.versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      // package info is then left out of the keyword store
    }

    return this;
  }

  @Override
  public void loadIncentivizedAd(Activity activity, @Nullable IncentivizedLoadListener incentivizedLoadListener) {
    if (incentivizedAdManager != null) {
      // The try covers only this synchronous call; exceptions thrown later inside callbacks from
      // the sub-manager are not caught here.
      try {
        incentivizedAdManager.loadIncentivizedAd(activity, incentivizedLoadListener);
      } catch (Exception e) {
        // With a null listener the exception is swallowed with no report.
        if (incentivizedLoadListener != null) {
          incentivizedLoadListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
      }
    } else {
      if (incentivizedLoadListener != null) {
        incentivizedLoadListener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
      }
    }
  }

  @Override
  public void showIncentivizedAd(Activity activity, @Nullable IncentivizedShowListener incentivizedShowListener) {
    if (incentivizedAdManager != null) {
      try {
        incentivizedAdManager.showIncentivizedAd(activity, incentivizedShowListener);
      } catch (Exception e) {
        if (incentivizedShowListener != null) {
          incentivizedShowListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
      }
    } else {
      if (incentivizedShowListener != null) {
        incentivizedShowListener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
      }
    }
  }

  @Override
  public boolean isIncentivizedAvailable() {
    // False both when incentivized ads are disabled and when init has not run.
    return incentivizedAdManager != null ? incentivizedAdManager.isIncentivizedAvailable() : false;
  }

  @Override
  public void loadInterstitialAd(Activity activity, @Nullable InterstitialLoadListener interstitialLoadListener) {
    if (interstitialAdManager != null) {
      try {
        interstitialAdManager.loadInterstitialAd(activity, interstitialLoadListener);
      } catch (Exception e) {
        if (interstitialLoadListener != null) {
          interstitialLoadListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
      }
    } else {
      if (interstitialLoadListener != null) {
        interstitialLoadListener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
      }
    }
  }

  @Override
  public void showInterstitialAd(Activity activity, @Nullable InterstitialShowListener interstitialShowListener) {
    if (interstitialAdManager != null) {
      try {
        // The interstitial sub-manager receives the listener directly, so its success and failure
        // callbacks come from there; only the two failure cases below come from this class.
        interstitialAdManager.showInterstitialAd(activity, interstitialShowListener);
      } catch (Exception e) {
        if (interstitialShowListener != null) {
          interstitialShowListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
      }
    } else {
      if (interstitialShowListener != null) {
        interstitialShowListener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
      }
    }
  }

  @Override
  public void placeBannerAd(Activity activity, FrameLayout frameLayout, @Nullable BannerListener bannerListener) {
    if (bannerAdManager != null) {
      try {
        // Same guard as the ad calls: an absent manager gives SYSTEM_UNINITIALIZED, a thrown
        // exception UNCAUGHT_EXCEPTION.
        bannerAdManager.placeBannerAd(activity, frameLayout, bannerListener);
      } catch (Exception e) {
        if (bannerListener != null) {
          bannerListener.onFailure(AdFailureReason.UNCAUGHT_EXCEPTION);
        }
      }
    } else {
      if (bannerListener != null) {
        bannerListener.onFailure(AdFailureReason.SYSTEM_UNINITIALIZED);
      }
    }
  }

  @Override
  public void showOfferWall(Activity activity, @Nullable OfferWallListener offerwallListener) {
    if (offerWallManager != null) {
      // Unlike the other entry points this call has no try, so an exception from the offer wall
      // manager reaches the caller, and the failure callback carries no reason.
      offerWallManager.showOfferWall(activity, offerwallListener);
    } else if (offerwallListener != null){
      offerwallListener.onFailure();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Each lifecycle event goes to the active sub-managers in the fixed order banner,
    // incentivized, interstitial, offer wall; disabled kinds receive nothing.
    for (Application.ActivityLifecycleCallbacks callbacks : getActiveCallbacks()) {
      callbacks.onActivityCreated(activity, savedInstanceState);
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    for (Application.ActivityLifecycleCallbacks callbacks : getActiveCallbacks()) {
      callbacks.onActivityStarted(activity);
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {
    for (Application.ActivityLifecycleCallbacks callbacks : getActiveCallbacks()) {
      callbacks.onActivityResumed(activity);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    for (Application.ActivityLifecycleCallbacks callbacks : getActiveCallbacks()) {
      callbacks.onActivityPaused(activity);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {
    for (Application.ActivityLifecycleCallbacks callbacks : getActiveCallbacks()) {
      callbacks.onActivityStopped(activity);
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    // The same outState bundle is passed to every sub-manager, so they share it for saving their
    // state.
    for (Application.ActivityLifecycleCallbacks callbacks : getActiveCallbacks()) {
      callbacks.onActivitySaveInstanceState(activity, outState);
    }
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    for (Application.ActivityLifecycleCallbacks callbacks : getActiveCallbacks()) {
      callbacks.onActivityDestroyed(activity);
    }
  }

  /**
   * Builds a new list on each event from the current fields, so sub-managers created by a later
   * init are included without any registration step.
   */
  private List<Application.ActivityLifecycleCallbacks> getActiveCallbacks() {
    List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

    if (bannerAdManager != null) {
      callbacks.add(bannerAdManager);
    }

    if (incentivizedAdManager != null) {
      callbacks.add(incentivizedAdManager);
    }

    if (interstitialAdManager != null) {
      callbacks.add(interstitialAdManager);
    }

    if (offerWallManager != null) {
      callbacks.add(offerWallManager);
    }

    return callbacks;
  }

  /**
   * Returns null before init has run.
   */
  @Override
  public KeywordStore getKeywordStore() {
    return keywordStore;
  }
}
