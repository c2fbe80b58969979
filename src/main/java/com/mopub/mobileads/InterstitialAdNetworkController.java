/*
 * Drives test loads and shows for one interstitial custom event class and reports each state
 * change to a delegate. The state moves from INIT to LOADING on load, to LOADED when the listener
 * reports success, and back to INIT on show or failure. cycle advances whichever step the current
 * state allows. A listener built once in the constructor is shared by every instance this
 * controller creates. Whether the network is active comes from the shared switch failure source,
 * which toggleActive flips.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.cydero.ads.interstitial.InterstitialAdLoadingState;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.robotilities.ClassUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class InterstitialAdNetworkController {
    private static final String TAG = InterstitialAdNetworkController.class.getCanonicalName();

    @Nullable
    private Date adLoadStartTime = null;

    private Context context;
    private Class<? extends CustomEventInterstitial> customEventInterstitialSubclass;
    /**
     * Written by the synchronized methods and by listener callbacks; while LOADING, both load and
     * show do nothing.
     */
    InterstitialAdLoadingState interstitialAdLoadingState;

    Delegate delegate;
    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener;

    public Class<? extends CustomEventInterstitial> getCustomEventInterstitialSubclass() { return this.customEventInterstitialSubclass; }
    public InterstitialAdLoadingState getInterstitialAdLoadingState() { return interstitialAdLoadingState; }
    public boolean isActive() {
        return ! SwitchInterstitialLoadingFailureDataSource.getSharedInstance().networkWithNetworkClassShouldFail(customEventInterstitialSubclass);
    }

    /**
     * Stores the current active value as the should-fail value, so each call flips the network
     * between active and failing.
     */
    public void toggleActive() {
        final boolean isActive = isActive();
        SwitchInterstitialLoadingFailureDataSource.getSharedInstance().setShouldFailForNetwork(customEventInterstitialSubclass, isActive);
        postUpdate();
    }

    private CustomEventInterstitial customEventInterstitial;

    public interface Delegate {
        void onInterstitialAdNetworkControllerUpdate(InterstitialAdNetworkController interstitialAdNetworkController);
    }

    public InterstitialAdNetworkController(
            Context context,
            Class<? extends CustomEventInterstitial> customEventInterstitialSubclass,
            Delegate delegate
    ) {
        this.context = context;
        this.customEventInterstitialSubclass = customEventInterstitialSubclass;
        interstitialAdLoadingState = InterstitialAdLoadingState.INIT;
        this.delegate = delegate;

        customEventInterstitialListener = new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                // Example: a load begun at 2000 ms and loaded at 2800 ms logs "(800ms)"; without a
                // start time, 0 is logged.
                final Date adLoadEndTime = new Date();
                long elapsedTime = 0;
                if (adLoadStartTime != null) {
                    elapsedTime = adLoadEndTime.getTime() - adLoadStartTime.getTime();
                }
                MoPubInterstitialAdLogger.logProxyLifecycleAdLogEvent(customEventInterstitialSubclass, "ad network controller ad loaded (" + elapsedTime + "ms)");
                interstitialAdLoadingState = InterstitialAdLoadingState.LOADED;
                postUpdate();
            }

            @Override
            public void onInterstitialFailed(MoPubErrorCode errorCode) {
                final Date adLoadEndTime = new Date();
                long elapsedTime = 0;
                if (adLoadStartTime != null) {
                    elapsedTime = adLoadEndTime.getTime() - adLoadStartTime.getTime();
                }
                MoPubInterstitialAdLogger.logProxyLifecycleAdLogEvent(customEventInterstitialSubclass, "ad network controller ad failed (" + elapsedTime + "ms)");
                // Returns to INIT with the instance released, so the next cycle starts a fresh
                // load.
                interstitialAdLoadingState = InterstitialAdLoadingState.INIT;
                invalidate();
                postUpdate();
            }

            @Override
            public void onInterstitialShown() {
                // The controller can load again once the ad is shown, while the instance itself is
                // kept until dismissal.
                interstitialAdLoadingState = InterstitialAdLoadingState.INIT;
                postUpdate();
            }

            @Override
            public void onInterstitialClicked() {
            }

            @Override
            public void onLeaveApplication() {
            }

            @Override
            public void onInterstitialDismissed() {
                // The instance is kept until dismissal, since invalidating it while shown could
                // tear down the visible ad. Outside INIT the current instance belongs to a newer load.
                if (interstitialAdLoadingState == InterstitialAdLoadingState.INIT) {
                    invalidate();
                }
            }
        };
    }

    /**
     * In LOADING it does nothing, so repeated calls while a load is outstanding never start a
     * second load.
     */
    public synchronized void cycle() {
        if (interstitialAdLoadingState == InterstitialAdLoadingState.INIT) {
            load();
        } else if (interstitialAdLoadingState == InterstitialAdLoadingState.LOADED) {
            show();
        }
    }

    public synchronized void load() {
        if (interstitialAdLoadingState == InterstitialAdLoadingState.INIT) {

            adLoadStartTime = new Date();
            // Releases any instance still held from an earlier load before creating the new one.
            invalidate();
            customEventInterstitial = ClassUtils.createInstance(customEventInterstitialSubclass);
            // If no instance could be created, the state stays INIT and no update is posted, so a
            // later cycle tries again.
            if (customEventInterstitial != null) {
                final Map<String, Object> localExtras = new HashMap<>();
                final Map<String, String> serverExtras = new HashMap<>();
                // LOADING is set and posted before loadInterstitial so that a synchronous
                // callback's LOADED or INIT is the state left behind.
                interstitialAdLoadingState = InterstitialAdLoadingState.LOADING;
                postUpdate();
                customEventInterstitial.loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);
            }
        }
    }

    public synchronized void show() {
        if (interstitialAdLoadingState == InterstitialAdLoadingState.LOADED) {
            // The state returns to INIT before showInterstitial runs, so callbacks during showing
            // see INIT and dismissal can release this instance.
            interstitialAdLoadingState = InterstitialAdLoadingState.INIT;
            postUpdate();
            customEventInterstitial.showInterstitial();
        }
    }

    public void destroy() {
        invalidate();
    }

    private void invalidate() {
        if (customEventInterstitial != null) {
            customEventInterstitial.onInvalidate();
            customEventInterstitial = null;
        }
    }

    public void postUpdate() {
        if (delegate != null) {
            delegate.onInterstitialAdNetworkControllerUpdate(this);
        }
    }
}
