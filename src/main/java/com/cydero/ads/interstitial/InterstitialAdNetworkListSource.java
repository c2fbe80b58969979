/*
 * Supplies ad networks; InterstitialAdManager builds its list lazily.
 */
package com.cydero.ads.interstitial;

import java.util.List;

public interface InterstitialAdNetworkListSource {

    public List<InterstitialAdNetwork> getInterstitialAdNetworkList();

}
