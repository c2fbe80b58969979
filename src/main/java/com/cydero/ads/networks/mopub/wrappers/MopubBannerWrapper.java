/*
 * Adapts a banner provider to the MoPub custom-event banner contract. loadBanner hands the
 * provider a listener that first receives the created view and AdBanner handle, then relays the
 * load result to MoPub. The AdBanner handle is kept on the wrapper so onInvalidate can destroy it
 * later. Subclasses supply the concrete provider type and may override placeBannerAd to use the
 * server extras.
 */
package com.cydero.ads.networks.mopub.wrappers;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.manager.enums.AdFailureReason;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Straightforward wrapper that connects a genericized banner ad instance with Mopub's API
 */
public abstract class MopubBannerWrapper<T extends BannerAdProvider> extends CustomEventBanner {

    protected final T provider;
    /**
     * Set from the provider's onBannerCreated callback and cleared by onInvalidate.
     */
    @Nullable private AdBanner adBanner;

    public MopubBannerWrapper(final T provider) {
        this.provider = provider;
    }

    @Override
    protected void loadBanner(
        final Context context,
        final CustomEventBannerListener customEventBannerListener,
        final Map<String, Object> localExtras,
        final Map<String, String> serverExtras
    ) {
        // Providers need an Activity, so any other Context fails the request at once without
        // reaching the provider.
        if (context instanceof Activity) {
            placeBannerAd(provider, (Activity) context, serverExtras, new BannerProviderListener() {

                // Kept from onBannerCreated so onBannerAdLoaded can hand the same view to MoPub,
                // which means the provider must report creation before the load result.
                View bannerView;

                @Override
                public void onBannerCreated(View bannerView, AdBanner adBanner) {
                    this.bannerView = bannerView;
                    MopubBannerWrapper.this.adBanner = adBanner;
                }

                @Override
                public void onBannerAdLoaded() {
                    customEventBannerListener.onBannerLoaded(bannerView);
                }

                @Override
                public void onBannerLoadFailed(AdBanner adBanner, AdFailureReason failureReason) {
                    // Every provider failure reason is reported to MoPub as UNSPECIFIED.
                    customEventBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
                }
            });
        } else {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
        }
    }

    @Override
    protected void onInvalidate() {
        // The null check and reset make a second invalidate, or an invalidate before any banner
        // was created, a no-op.
        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
    }

    public T getProvider() {
        return provider;
    }

    /**
     * Default placement ignores serverExtras; subclasses can override it to read per-placement
     * settings before creating the ad.
     */
    protected void placeBannerAd(
        final T provider,
        final Activity activity,
        final Map<String, String> serverExtras,
        final BannerProviderListener listener
    ) {
        provider.createBannerAd(activity, listener);
    }
}
