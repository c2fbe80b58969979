/*
 * Adapts an interstitial provider to the MoPub custom-event interstitial contract.
 * loadInterstitial asks the provider to load and reports readiness or failure to MoPub.
 * showInterstitial later displays on the current foreground Activity and relays shown, dismissed
 * and failed events. The wrapper also registers itself for application-wide Activity lifecycle
 * callbacks in its constructor and forwards each one to the provider until onInvalidate
 * unregisters it.
 */
package com.cydero.ads.networks.mopub.wrappers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.Ads;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.interstitial.mediators.BaseMediator;
import com.cydero.ads.manager.enums.AdFailureReason;

import java.util.Map;

/**
 * Straightforward wrapper that connects a genericized interstitial ad instance with Mopub's API
 */
public abstract class MopubInterstitialWrapper<T extends InterstitialAdProvider>
    extends CustomEventInterstitial
    implements Application.ActivityLifecycleCallbacks {

    /**
     * Captured by loadInterstitial and reused by showInterstitial, so a load has to happen before
     * a show can report anything.
     */
    private CustomEventInterstitialListener listener;
    protected T provider;

    public MopubInterstitialWrapper(T provider) {
        this.provider = provider;
        // Registration starts at construction rather than at load, so the provider receives
        // lifecycle events for every Activity from then until onInvalidate.
        Ads.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void loadInterstitial(
        final Context context,
        final CustomEventInterstitialListener customEventInterstitialListener,
        final Map<String, Object> localExtras,
        final Map<String, String> serverExtras
    ) {
        // Stored before the Activity check so that even a failed load leaves a listener for later
        // show callbacks.
        this.listener = customEventInterstitialListener;

        if (context instanceof Activity) {
            loadInterstitialAd(provider, (Activity) context, serverExtras, new InterstitialProviderLoadListener() {
                @Override
                public void onInterstitialReady() {
                    customEventInterstitialListener.onInterstitialLoaded();
                    // If the mediator is already waiting to display, the ad is shown right after
                    // MoPub is told it loaded, without a separate show call.
                    if (BaseMediator.isTryingToShow()) { MopubInterstitialWrapper.this.showInterstitial(); }
                }

                @Override
                public void onFailure(AdFailureReason failureReason) {
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                }
            });
        } else {
            // A non-Activity context is reported as a configuration error, unlike provider
            // failures, which map to UNSPECIFIED.
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Default loading ignores serverExtras; subclasses can override it to pass placement settings
     * to the provider.
     */
    protected void loadInterstitialAd(
        T provider,
        Activity activity,
        Map<String, String> serverExtras,
        InterstitialProviderLoadListener listener
    ) {
        provider.loadInterstitialAd(activity, listener);
    }

    @Override
    protected void showInterstitial() {
        // Displays on whichever Activity is current now, not the one used to load; with no current
        // Activity the show fails at once.
        Activity activity = Ads.getCurrentActivity();
        if (activity != null) {
            provider.showInterstitialAd(activity, new InterstitialProviderShowListener() {
                @Override
                public void onInterstitialShown() {
                    listener.onInterstitialShown();
                }

                @Override
                public void onInterstitialDismissed() {
                    listener.onInterstitialDismissed();
                }

                @Override
                public void onRemoveAds(Context context) {
                    // not needed
                }

                @Override
                public void onFailure(AdFailureReason failureReason) {
                    listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                }
            });
        } else {
            listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
        }
    }

    @Override
    protected void onInvalidate() {
        // Provider invalidation runs first, then lifecycle forwarding stops so this wrapper no
        // longer feeds the provider.
        getProvider().invalidateInterstitial();
        Ads.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    public T getProvider() {
        return provider;
    }

    /**
     * Each lifecycle callback below forwards unchanged to the provider.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        provider.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        provider.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        provider.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        provider.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        provider.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        provider.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        provider.onActivityDestroyed(activity);
    }
}
