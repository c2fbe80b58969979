/*
 * Callbacks a provider sends: the view once it is created, load success, or failure along with the
 * banner to clean up.
 */
package com.cydero.ads.banner.interfaces;

import android.view.View;

import com.cydero.ads.manager.enums.AdFailureReason;

public interface BannerProviderListener {
    void onBannerCreated(View bannerView, AdBanner banner);
    void onBannerAdLoaded();
    void onBannerLoadFailed(AdBanner banner, AdFailureReason reason);
}
