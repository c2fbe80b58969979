/*
 * Places a banner into a caller's FrameLayout by handing creation to a StandardMediator and
 * turning its provider callbacks into BannerListener calls. init must run before placeBannerAd or
 * any lifecycle method, because it creates the mediator that all of them use. Activity lifecycle
 * events are passed on to the mediator unchanged.
 */
package com.cydero.ads.banner.impls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.cydero.ads.BannerListener;
import com.cydero.ads.banner.interfaces.AdBanner;
import com.cydero.ads.banner.interfaces.BannerAdManager;
import com.cydero.ads.banner.interfaces.BannerAdMediator;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.banner.mediators.StandardMediator;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;

import org.jetbrains.annotations.Nullable;

public class BannerAdManagerImpl implements BannerAdManager {
    private static final String TAG = BannerAdManagerImpl.class.getSimpleName();

    protected BannerAdMediator mediator;

    /**
     * Builds the mediator from the application and config, then returns this so the call can be
     * chained. Calling it again replaces the mediator.
     */
    public BannerAdManager init(
        Application application,
        AdManagerConfig config) {
        mediator = new StandardMediator(application, config);

        return this;
    }

    @Override
    public void placeBannerAd(
        final Activity activity,
        final FrameLayout container,
        @Nullable final BannerListener listener) {
        // Off the UI thread the request is dropped: only an error is logged, and the listener gets
        // no callback.
        if (!Utils.isOnUiThread()) {
            Log.e(TAG
                , "Load/show ad methods must be called on the UI thread"
                , new CalledFromWrongThreadException());
        } else {
            mediator.createBannerAd(activity, new BannerProviderListener() {
                @Override
                public void onBannerCreated(final View bannerView, final
                AdBanner banner) {
                    // The view is added as soon as the provider creates it, which is before
                    // onBannerAdLoaded reports that its ad loaded.
                    container.addView(bannerView);

                    if (listener != null) {
                        // The caller gets a wrapper rather than the provider's banner, so
                        // destroying it also detaches the view that was added to the container.
                        listener.onBannerPlaced(new AdBanner() {
                            @Override
                            public void destroy() {
                                banner.destroy();
                                Utils.tryRemoveViewFromParent(bannerView);
                            }
                        });
                    }
                }

                @Override
                public void onBannerAdLoaded() {
                    if (listener != null) {
                        listener.onBannerLoaded();
                    }
                }

                @Override
                public void onBannerLoadFailed(
                    AdBanner adBanner,
                    AdFailureReason reason) {
                    // On failure the banner is destroyed and every child of the container is
                    // removed, including any views the caller put there. Only then does the
                    // listener hear the reason.
                    adBanner.destroy();
                    container.removeAllViews();

                    if (listener != null) {
                        listener.onFailure(reason);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(
        Activity activity,
        Bundle savedInstanceState) {
        mediator.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mediator.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mediator.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mediator.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mediator.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(
        Activity activity,
        Bundle outState) {
        mediator.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
    }
}
