/*
 * Delays the wrapped interstitial's load until the current activity is an instance of a display
 * activity class taken from localExtras. loadInterstitial first checks that the context is an
 * Activity and that the class is valid, reporting ADAPTER_CONFIGURATION_ERROR otherwise. It then
 * calls super and either loads at once, if the context already matches, or registers activity
 * lifecycle callbacks and posts a timeout. The callbacks track each resumed activity; the first
 * match cancels the timeout and loads. If the timeout fires first, it reports failure. The
 * handler, runnable and callbacks are set up by setupTimeoutTimer and cleared together by
 * teardownTimeoutTimer, which onInvalidate also calls.
 */
package com.cydero.ads.interstitial.mopub;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.mopub.mobileads.AbstractCustomEventInterstitialProxy;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.robotilities.BaseActivityLifecycleCallbacks;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Proxy that defers loading of the underlying CustomEventInterstitial until the current activity is an
 * instance of the interstitial display activity subclass given in the localExtras. If no such activity
 * is resumed within the timeout interval, loading fails.
 */
public abstract class AbstractSingleActivityCustomEventInterstitialProxy extends AbstractCustomEventInterstitialProxy {
    /**
     * Used when localExtras holds no Long under TIMEOUT_INTERVAL_MILLISECONDS_KEY.
     */
    private static final long DEFAULT_TIMEOUT_INTERVAL_MILLISECONDS   = 10 * 1000;
    private static final String TAG = AbstractSingleActivityCustomEventInterstitialProxy.class.getCanonicalName();

    /**
     * Each key is this class's canonical name, then "#", then the constant's name, which keeps it
     * apart from other entries in localExtras.
     */
    public static final String TIMEOUT_INTERVAL_MILLISECONDS_KEY   = AbstractSingleActivityCustomEventInterstitialProxy
                                                                         .class.getCanonicalName() + "#"
                                                                               + "TIMEOUT_INTERVAL_MILLISECONDS_KEY";
    public static final String INTERSTITIAL_AD_DISPLAY_ACTIVITY_SUBCLASS_KEY = AbstractSingleActivityCustomEventInterstitialProxy
                                                                                   .class.getCanonicalName() + "#"
                                                                                        + "INTERSTITIAL_AD_DISPLAY_ACTIVITY_SUBCLASS_KEY";

    /**
     * Starts as the load context, then is replaced by each resumed activity; teardownTimeoutTimer
     * reaches the Application through it.
     */
    private Activity activity;

    private CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener;
    private Map<String, Object> localExtras;
    /**
     * Cached by getInterstitialAdDisplayActivitySubclass after the first valid read from
     * localExtras.
     */
    private Class<? extends Activity> interstitialAdDisplayActivitySubclass;

    /**
     * To relate the ad in question to the activity used for its load and the activity used for its eventual
     * display.
     */
    private Handler activityChangeTimeoutHandler;
    private Runnable activityChangeTimeoutRunnable;
    /**
     * Built lazily and reused, so that unregistering passes the same object that was registered.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Here we hang onto the CustomEventInterstitial and prevent loading until the activity represents
     * the interstitial display activity or we time out.
     */
    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // An Activity is needed both for the match test and to reach the Application for callback
        // registration.
        if (!(context instanceof Activity)) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            this.activity = (Activity)context;
            // localExtras must be stored before getInterstitialAdDisplayActivitySubclass runs,
            // because that method reads it.
            this.localExtras = localExtras;

            interstitialAdDisplayActivitySubclass = getInterstitialAdDisplayActivitySubclass();
            if (interstitialAdDisplayActivitySubclass == null) {
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            } else {
                // Kept so the timeout runnable can report failure later.
                this.customEventInterstitialListener = customEventInterstitialListener;

                super.loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);

                // Already on the display activity: loads immediately, and no timer or callbacks
                // are set up.
                if (isInterstitialAdDisplayActivitySubclassInstance(activity)) {
                    loadUnderlyingCustomEventInterstitial(activity);
                } else {
                    setupTimeoutTimer();
                }
            }
        }
    }

    @Override
    protected void onInvalidate() {
        /** If the activity lifecycle callbacks are still registered (because this may be called on an Interstitial that never activated),
         * then un-register them. */
        teardownTimeoutTimer();
    }

    @Nullable
    private Class<? extends Activity> getInterstitialAdDisplayActivitySubclass() {
        Class<? extends Activity> interstitialAdDisplayActivitySubclass = null;

        // A failed lookup is not cached, so the next call reads localExtras again. For example,
        // String.class fails the isAssignableFrom check and null is returned.
        if (this.interstitialAdDisplayActivitySubclass == null) {
            if ((localExtras != null) && localExtras.containsKey(INTERSTITIAL_AD_DISPLAY_ACTIVITY_SUBCLASS_KEY)) {
                Object interstitialAdDisplayActivitySubclassObject = localExtras.get(INTERSTITIAL_AD_DISPLAY_ACTIVITY_SUBCLASS_KEY);
                if (!(interstitialAdDisplayActivitySubclassObject instanceof Class<?>)) {
                    return interstitialAdDisplayActivitySubclass;
                }
                if (!Activity.class.isAssignableFrom((Class<?>)interstitialAdDisplayActivitySubclassObject)) {
                    return interstitialAdDisplayActivitySubclass;
                }
                // Unchecked cast, valid after the isAssignableFrom check above.
                this.interstitialAdDisplayActivitySubclass = (Class<? extends Activity>)interstitialAdDisplayActivitySubclassObject;
                interstitialAdDisplayActivitySubclass = this.interstitialAdDisplayActivitySubclass;
            }
        } else {
            interstitialAdDisplayActivitySubclass = this.interstitialAdDisplayActivitySubclass;
        }

        return interstitialAdDisplayActivitySubclass;
    }



    boolean isInterstitialAdDisplayActivitySubclassInstance(Activity activity) {
        interstitialAdDisplayActivitySubclass = getInterstitialAdDisplayActivitySubclass();

        // True for the configured class itself or any subclass of it.
        return interstitialAdDisplayActivitySubclass.isAssignableFrom(activity.getClass());
    }

    private Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new BaseActivityLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    /** Track the most recently resumed activity; once it is the interstitial display activity,
                     * load the underlying interstitial with it. */
                    AbstractSingleActivityCustomEventInterstitialProxy.this.activity = activity;

                    // Non-matching activities only update the tracked activity; loading waits for
                    // a match or the timeout.
                    if (isInterstitialAdDisplayActivitySubclassInstance(activity)) {
                        teardownTimeoutTimer();

                        loadUnderlyingCustomEventInterstitial(activity);
                    }
                }
            };
        }

        return activityLifecycleCallbacks;
    }

    private void setupTimeoutTimer() {
        // At most one timeout is pending at a time; a call while one is pending changes nothing.
        if ((activityChangeTimeoutHandler == null) && (activityChangeTimeoutRunnable == null)) {
            activityChangeTimeoutHandler = new Handler();
            activityChangeTimeoutRunnable = getActivityChangeTimeoutRunnable();

            activityLifecycleCallbacks = getActivityLifecycleCallbacks();
            // Callbacks are registered before the timeout is posted, so a resume that happens
            // before the delay ends can still cancel it.
            activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

            long timeoutIntervalMilliseconds = getTimeoutIntervalMilliseconds();

            activityChangeTimeoutHandler.postDelayed(activityChangeTimeoutRunnable, timeoutIntervalMilliseconds);
        }
    }

    private Runnable getActivityChangeTimeoutRunnable() {
        if (activityChangeTimeoutRunnable == null) {
            activityChangeTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reports failure first, then unregisters the callbacks through
                    // teardownTimeoutTimer.
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);

                    teardownTimeoutTimer();
                }
            };
        }

        return activityChangeTimeoutRunnable;
    }

    private void teardownTimeoutTimer() {
        // The fields are still set while the runnable runs, so teardown called from the timeout
        // still cleans up fully.
        if ((activityChangeTimeoutHandler != null) && (activityChangeTimeoutRunnable != null)) {
            activityChangeTimeoutHandler.removeCallbacks(activityChangeTimeoutRunnable);

            activityChangeTimeoutHandler  = null;
            activityChangeTimeoutRunnable = null;

            activityLifecycleCallbacks = getActivityLifecycleCallbacks();
            // The tracked activity may be a later resumed one, but it belongs to the same
            // Application the callbacks were registered with.
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            // Cleared so the next setupTimeoutTimer builds a fresh callbacks object.
            activityLifecycleCallbacks = null;
        }
    }

    private long getTimeoutIntervalMilliseconds() {
        long timeoutIntervalMilliseconds = DEFAULT_TIMEOUT_INTERVAL_MILLISECONDS;
        if ((localExtras) != null && localExtras.containsKey(TIMEOUT_INTERVAL_MILLISECONDS_KEY)) {
            Object timeoutIntervalMillisecondsObject = localExtras.get(TIMEOUT_INTERVAL_MILLISECONDS_KEY);
            // Only a Long is accepted; an Integer such as 5000 falls back to the 10000 ms default.
            if (timeoutIntervalMillisecondsObject instanceof Long) {
                timeoutIntervalMilliseconds = (Long)timeoutIntervalMillisecondsObject;
            }
        }

        return timeoutIntervalMilliseconds;
    }
}
