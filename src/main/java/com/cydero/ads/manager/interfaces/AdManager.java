package com.cydero.ads.manager.interfaces;

import com.cydero.ads.banner.interfaces.BannerAdManager;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdManager;
import com.cydero.ads.interstitial.interfaces.InterstitialAdManager;
import com.cydero.ads.offerwall.interfaces.OfferWallManager;
import com.cydero.ads.utils.keywords.KeywordStore;

/**
 * Root ad manager interface that combines the banner, incentivized, interstitial and offer wall
 * managers. In addition it can provide a keyword store that can be used to pass keywords to ad
 * networks.
 */
public interface AdManager extends BannerAdManager, IncentivizedAdManager, InterstitialAdManager, OfferWallManager {
  /**
   * The store returned here is the one passed to the activity-dependent providers in Providers,
   * where Fyber receives it to forward keywords to ad networks.
   */
  KeywordStore getKeywordStore();
}
