/*
 * Manages interstitials with CoreMoPubInterstitialAdNetwork as the only primary network and
 * CoreFailoverInterstitialAdNetwork as the failover. Construction initializes the MoPub precache
 * singleton proxy with the given activity. The one-argument constructor installs a listener built
 * once in getListener. That listener logs each lifecycle event and times each load from onLoadAd
 * to success or failure through lastAdLoad. It also forwards show, display and dismiss events to
 * an optional AdDisplayListener. Each activity resume invalidates any pending failover.
 */
package com.renvifen.core.ads;

import android.app.Activity;

import com.mopub.mobileads.AbstractCustomEventInterstitialPrecacheSingletonProxy;
import com.cydero.ads.interstitial.AbstractSimpleInterstitialAdManager;
import com.cydero.ads.interstitial.InterstitialAdFailoverManager;
import com.cydero.ads.interstitial.InterstitialAdNetwork;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link AbstractSimpleInterstitialAdManager AbstractSimpleInterstitialAdManager} serving MoPub interstitials with failover.
 */
public class CoreInterstitialAdManager extends AbstractSimpleInterstitialAdManager {
  private static final String TAG = CoreInterstitialAdManager.class.getCanonicalName();

  /**
   * Set by onLoadAd. While it is still null, the success and failure logs report a duration of
   * 0ms.
   */
  @Nullable
  private Date lastAdLoad=null;

  /**
   * A list of all the subclasses of {@link com.cydero.ads.interstitial.InterstitialAdNetwork InterstitialAdNetwork}
   * associated with this ad manager.  This list supplies the value returned by
   * {@link #getInterstitialAdNetworkSubclassList() getInterstitialAdNetworkSubclassList}.
   */
  private List<Class<? extends InterstitialAdNetwork>> interstitialAdNetworkSubclassList;

  /**
   * Optional. When it is null, the show, display and dismiss events are only logged.
   */
  private AdDisplayListener adDisplayListener = null;

  public CoreInterstitialAdManager(@NotNull final Activity activity,
                                   final InterstitialAdNetwork.Listener listener) {
    super(activity, listener);
    // Runs for every new manager, so the static proxy is re-initialized with each activity passed
    // in.
    initializeNetworks(activity);
}

  /**
   * Static, so the proxy can be initialized with an activity without building a manager.
   */
  public static void initializeNetworks(final Activity activity) {
    AbstractCustomEventInterstitialPrecacheSingletonProxy.initializeWithActivity(activity);
  }


  public CoreInterstitialAdManager(@NotNull final Activity activity) {
    // Java requires this(...) to come first, and the anonymous listener reads this manager's
    // fields. The listener is therefore passed as null here and installed on the next two lines.
    this(activity, null);
    final InterstitialAdNetwork.Listener listener = getListener();
    setListener(listener);
  }

  public void setAdDisplayListener(final AdDisplayListener adDisplayListener) {
    this.adDisplayListener = adDisplayListener;
  }

  // invalidate any pending failover whenever an activity resumes
  @Override
  public void onActivityResumed(Activity activity) {
    super.onActivityResumed(activity);
    invalidateFailover();
  }

  @Override
  public Class<? extends InterstitialAdNetwork> getFailoverInterstitialAdNetworkSubclass() {
    return CoreFailoverInterstitialAdNetwork.class;
  }

  @Override
  protected List<Class<? extends InterstitialAdNetwork>> getInterstitialAdNetworkSubclassList() {
    // Built on the first call and reused after that. The list holds only
    // CoreMoPubInterstitialAdNetwork, so no other primary network is listed before the failover
    // class.
    if (interstitialAdNetworkSubclassList == null) {
      interstitialAdNetworkSubclassList = new ArrayList<Class<? extends InterstitialAdNetwork>>();
      interstitialAdNetworkSubclassList.add(CoreMoPubInterstitialAdNetwork.class);
    }
    return interstitialAdNetworkSubclassList;
  }

  /**
   * Does nothing when getInterstitialAdFailoverManager returns null.
   */
  public void handleFailover() {
    final InterstitialAdFailoverManager interstitialAdFailoverManager = getInterstitialAdFailoverManager();
    if (interstitialAdFailoverManager != null) {
      interstitialAdFailoverManager.handleFailover();
    }
  }

  /**
   * Does nothing when there is no failover manager, so calling it from onActivityResumed cannot
   * fail for that reason.
   */
  public void invalidateFailover() {
    final InterstitialAdFailoverManager interstitialAdFailoverManager = getInterstitialAdFailoverManager();
    if (interstitialAdFailoverManager != null) {
      interstitialAdFailoverManager.invalidateFailover();
    }
  }

  InterstitialAdNetwork.Listener getListener() {
    // Created on the first call and cached in listener, so later calls return the same instance
    // and its shared view of lastAdLoad.
    if (listener==null) {
      listener=new InterstitialAdNetwork.Listener() {

        @Override
        public void onLoadAd(InterstitialAdNetwork interstitialAdNetwork) {
          MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("load interstitial");
          // Records the load start. The failure and success handlers subtract it from their own
          // end time to get the elapsed milliseconds.
          lastAdLoad=new Date();
        }

        @Override
        public void onInvalidateAd(InterstitialAdNetwork interstitialAdNetwork) {
        }

        @Override
        public void onLoadingFailure(InterstitialAdNetwork interstitialAdNetwork, String errorMessage) {
          Date endTime=new Date();
          // For example, if lastAdLoad was set 1500 ms earlier, this logs "interstitial failed
          // (1500ms) " followed by the error message.
          MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("interstitial failed ("+((lastAdLoad!=null)?(endTime.getTime()-lastAdLoad.getTime()):0)+"ms) "+errorMessage);
        }

        @Override
        public void onLoadingSuccess(InterstitialAdNetwork interstitialAdNetwork) {
          Date endTime=new Date();
          MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("interstitial loaded ("+((lastAdLoad!=null)?(endTime.getTime()-lastAdLoad.getTime()):0)+"ms)");
        }

        @Override
        public void onShowAd(final InterstitialAdNetwork interstitialAdNetwork) {
          MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("show interstitial");
          // The log entry is written even when no AdDisplayListener is set. Only the forwarding is
          // skipped.
          if (adDisplayListener != null) {
            adDisplayListener.onShowAd(interstitialAdNetwork);
          }
        }

        @Override
        public void onAdDisplay(final InterstitialAdNetwork interstitialAdNetwork) {
          MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("interstitial shown");
          if (adDisplayListener != null) {
            adDisplayListener.onAdDisplay(interstitialAdNetwork);
          }
        }

        @Override
        public void onAdDismiss(final InterstitialAdNetwork interstitialAdNetwork) {
          MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent("interstitial dismissed");
          if (adDisplayListener != null) {
            adDisplayListener.onAdDismiss(interstitialAdNetwork);
          }
        }
      };
    }
    return listener;
  }
}
