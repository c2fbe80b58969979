/*
 * Base for ad providers that show a network's ad view inside the shared medrect dialog:
 * displayMedrect passes the view and the stored config to MedrectFragment and turns its callbacks
 * into log events and calls on the provider's show listener. Dismissal also invalidates the
 * interstitial before the listener hears of it, and invalidation listeners register here without
 * duplicates.
 */
package com.cydero.ads.interstitial.medrect;

import android.app.Activity;
import android.view.View;

import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Extend this in an ad provider that needs to show medrect interstitials
 */
public abstract class MedrectProvider extends EmptyActivityLifecycleCallbacks implements InterstitialAdProvider {
  protected final List<InterstitialInvalidationListener> interstitialInvalidationListeners = new ArrayList<>();

  MedrectConfig config;

  protected abstract AdNetwork getNetwork();

  public MedrectProvider(MedrectConfig config) {
    this.config = config;
  }

  // bring up the framework medrect UI around the ad view passed in and handle events that
  // happen within the UI
  protected void displayMedrect(final Activity activity, View adView, final InterstitialProviderShowListener listener) {
    // When the config pairs autoDismiss with a timeout of zero or less, showMedrectFragment logs
    // and returns, so none of these callbacks run and the show listener is never told.
    MedrectFragment.showMedrectFragment(activity, adView, config, new MedrectFragmentListener() {
      @Override
      public void onRemoveAdsClicked() {
        listener.onRemoveAds(activity);
      }

      @Override
      public void onShown() {
        AdLog.log(SystemLayer.PROVIDER, getNetwork(), AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
        listener.onInterstitialShown();
      }

      @Override
      public void onDismissed() {
        AdLog.log(SystemLayer.PROVIDER, getNetwork(), AdType.INTERSTITIAL, EventType.AD_DISMISSED);
        // Invalidation runs before the listener hears of the dismissal.
        invalidateInterstitial();
        listener.onInterstitialDismissed();
      }
    });
  }

  @Override
  public void registerInterstitialInvalidationListener(InterstitialInvalidationListener interstitialInvalidationListener) {
    // contains compares with equals, so registering the same listener twice keeps one entry.
    if (!interstitialInvalidationListeners.contains(interstitialInvalidationListener)) {
      interstitialInvalidationListeners.add(interstitialInvalidationListener);
    }
  }
}
