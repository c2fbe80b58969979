package com.renvifen.core.ads;

import android.app.Activity;

import com.cydero.ads.interstitial.AbstractSimpleInterstitialAdManager;
import com.cydero.ads.interstitial.InterstitialAdNetwork;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** CoreMoPubBypassInterstitialAdManager is analagous to APIs of other classes but explicitly uses
 * {@link com.renvifen.core.ads.CoreMoPubBypassInterstitialAdNetwork} instead of the default
 * classes.
 */
public class CoreMoPubBypassInterstitialAdManager extends AbstractSimpleInterstitialAdManager {

  /** A tag for this class for logging. */
  private static final String TAG = CoreMoPubBypassInterstitialAdManager.class.getCanonicalName();

  /**
   * A list of all the subclasses of {@link com.cydero.ads.interstitial.InterstitialAdNetwork InterstitialAdNetwork}
   * associated with this ad manager.  This list supplies the value returned by
   * {@link #getInterstitialAdNetworkSubclassList() getInterstitialAdNetworkSubclassList}.
   */
  List<Class<? extends InterstitialAdNetwork>> interstitialAdNetworkSubclassList;

  /** Constructor for {@link CoreMoPubBypassInterstitialAdManager}. */
  public CoreMoPubBypassInterstitialAdManager(@NotNull final Activity initiallyRunningActivity) {
    // The listener depends on this instance, so null goes to super first and the built listener
    // replaces it afterwards.
    this(initiallyRunningActivity, null);
    final InterstitialAdNetwork.Listener listener = getListener();
    setListener(listener);
  }

  /** Constructor for {@link CoreMoPubBypassInterstitialAdManager}. */
  public CoreMoPubBypassInterstitialAdManager(
      @NotNull final Activity initiallyRunningActivity,
      final InterstitialAdNetwork.Listener listener) {
    // listener may be null here; the one-argument constructor relies on that and sets it
    // afterwards.
    super(initiallyRunningActivity,listener);
  }

  /**
   * Optional; a null value makes the show, display and dismiss callbacks do nothing besides being
   * received.
   */
  AdDisplayListener adDisplayListener;
  public void setAdDisplayListener(AdDisplayListener adDisplayListener) {
    this.adDisplayListener=adDisplayListener;
  }

  /** {@inheritDoc}
   * @return null
   */
  @Override
  public Class<? extends InterstitialAdNetwork> getFailoverInterstitialAdNetworkSubclass() {
    // No failover network is used: this manager only serves the bypass network.
    return null;
  }

  /**
   * Gets an ordered {@link java.util.List List} of the {@link java.lang.Class Class}es that implement
   * {@link com.cydero.ads.interstitial.InterstitialAdNetwork InterstitialAdNetwork}s that this
   * ad manager should use to show interstitial ads.
   *
   * <p>This {@link java.util.List List} consists of just
   * {@link com.renvifen.core.ads.CoreMoPubBypassInterstitialAdNetwork CoreMoPubBypassInterstitialAdNetwork}.</p>
   *
   * @return the value
   */
  @Override
  protected List<Class<? extends InterstitialAdNetwork>> getInterstitialAdNetworkSubclassList() {
    if (interstitialAdNetworkSubclassList == null) {
      // Capacity 1 because the list only ever holds the single bypass network class.
      interstitialAdNetworkSubclassList = new ArrayList<Class<? extends InterstitialAdNetwork>>(1);
      interstitialAdNetworkSubclassList.add(CoreMoPubBypassInterstitialAdNetwork.class);
    }
    return interstitialAdNetworkSubclassList;
  }

  InterstitialAdNetwork.Listener getListener() {
    if (listener == null) {
      // Load callbacks are left empty on purpose; only the display events are forwarded.
      listener = new InterstitialAdNetwork.Listener() {


        @Override
        public void onLoadAd(InterstitialAdNetwork interstitialAdNetwork) {
        }

        @Override
        public void onInvalidateAd(InterstitialAdNetwork interstitialAdNetwork) {
        }

        @Override
        public void onLoadingFailure(InterstitialAdNetwork interstitialAdNetwork, String errorMessage) {
        }

        @Override
        public void onLoadingSuccess(InterstitialAdNetwork interstitialAdNetwork) {
        }

        @Override
        public void onShowAd(final InterstitialAdNetwork interstitialAdNetwork) {
          if (adDisplayListener != null) {
            adDisplayListener.onShowAd(interstitialAdNetwork);
          }
        }

        @Override
        public void onAdDisplay(final InterstitialAdNetwork interstitialAdNetwork) {
          if (adDisplayListener != null) {
            adDisplayListener.onAdDisplay(interstitialAdNetwork);
          }
        }

        @Override
        public void onAdDismiss(final InterstitialAdNetwork interstitialAdNetwork) {
          if (adDisplayListener != null) {
            adDisplayListener.onAdDismiss(interstitialAdNetwork);
          }
        }
      };
    }
    return listener;
  }


}
