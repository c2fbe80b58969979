/*
 * Events a medrect fragment reports: shown, dismissed or cancelled, remove-ads tapped.
 */
package com.cydero.ads.interstitial.medrect;

public interface MedrectFragmentListener {
  public void onShown();
  public void onDismissed();
  public void onRemoveAdsClicked();
}
