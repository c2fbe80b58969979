/*
 * Tries banner providers one after another in list order until one loads. Each provider gets its
 * own listener, which passes created and loaded events straight to the caller and, on failure,
 * cleans up and asks the next provider. Once the list runs out, the caller gets a failure with an
 * EmptyAdBanner and NO_AD_AVAILABLE. Subclasses fill the providers list, and every lifecycle event
 * goes to all providers in list order.
 */
package com.cydero.ads.banner.mediators;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cydero.ads.banner.impls.EmptyAdBanner;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdMediator;
import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMediator implements BannerAdMediator {
    /**
     * Filled by subclass constructors; its order is the order in which providers are tried. If the
     * list is empty, every request fails at once.
     */
    protected final List<BannerAdProvider> providers = new ArrayList<>();

    @Override
    public void createBannerAd(
        Activity activity,
        BannerProviderListener listener) {
        // Each request walks the list from the start with its own iterator.
        placeBannerAdForProvider(providers.iterator(), activity, listener);
    }

    /**
     * Recursive step: asks the provider at the iterator's position and, from that provider's
     * failure callback, calls itself with the same iterator to move on. With the three providers
     * of StandardMediator, if the first two fail, the caller still sees their onBannerCreated
     * calls, and each of those views is removed again before the next provider is asked.
     */
    private void placeBannerAdForProvider(
        final Iterator<BannerAdProvider> iterator,
        final Activity activity,
        final BannerProviderListener listener) {
        if (iterator.hasNext()) {
            iterator.next().createBannerAd(activity, new BannerProviderListener() {
                // Kept so the failure path can take down this provider's view; it stays null if
                // the provider fails before creating one.
                private View createdView;

                @Override
                public void onBannerCreated(View bannerView, AdBanner banner) {
                    createdView = bannerView;
                    listener.onBannerCreated(bannerView, banner);
                }

                @Override
                public void onBannerAdLoaded() {
                    listener.onBannerAdLoaded();
                }

                @Override
                public void onBannerLoadFailed(
                    AdBanner banner,
                    AdFailureReason reason) {
                    // A failed provider's banner is destroyed and its view taken down before the
                    // chain advances. The recursion depth grows with each failure but is bounded
                    // by the number of providers.
                    banner.destroy();
                    Utils.tryRemoveViewFromParent(createdView);
                    placeBannerAdForProvider(iterator, activity, listener);
                }
            });
        } else {
            // Reached once every provider has failed, or straight away if the list is empty.
            if (listener != null) {
                listener.onBannerLoadFailed(
                    new EmptyAdBanner(),
                    AdFailureReason.NO_AD_AVAILABLE);
            }
        }
    }

    /**
     * Sent to each provider, whether or not it is the one serving a banner.
     */
    @Override
    public void onActivityCreated(
        Activity activity,
        Bundle savedInstanceState) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(
        Activity activity,
        Bundle outState) {
        for (BannerAdProvider provider : providers) {
            provider.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (BannerAdProvider provider : providers) {
            provider.onActivityDestroyed(activity);
        }
    }
}
