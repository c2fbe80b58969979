/*
 * Tracks each activity's lifecycle state in a static map and turns those states into
 * application-wide foreground and background events for registered Callbacks. initialize must run
 * first: it creates the collections and, on API 14 and above, registers ActivityLifecycleCallbacks
 * that feed the private Internal handlers. On older APIs the public onActivity methods feed those
 * handlers instead. A stop that leaves every tracked activity stopped delivers background, and a
 * later create or start delivers foreground. Registrations are counted, so a Callbacks registered
 * several times stays until it is unregistered as many times.
 */
package com.cydero.robotilities;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.internal.util.Predicate;
import com.cydero.functional.FP;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationLifecycle {
    private static final String TAG = "ApplicationLifecycle";

    /**
     * Guards the static collections below, which stay null until initialize runs; nothing in this
     * class sets it back to false.
     */
    private static boolean isInitialized = false;

    private static Map<Activity, ActivityState> activityStateMap;

    /**
     * Starts as FOREGROUND, so the first event delivered is background, once all activities stop.
     */
    private static BackgroundForeground backgroundForeground = BackgroundForeground.FOREGROUND;

    /**
     * The map holds each Callbacks' registration count and the list keeps delivery order;
     * CallbacksRegistration updates both together.
     */
    private static Map<Callbacks, CallbacksRegistration> callbacksRegistrationMap;
    private static List<Callbacks> callbacksList;

    /**
     * One shared instance, registered at most once because the body of initialize runs only once.
     */
    private static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbackImpl();

    /**
     * Only the first call does work and later calls return at once, so every activity can call it.
     * The given activity is recorded as UNKNOWN, which counts as not stopped until a callback sets
     * its state.
     */
    public static void initialize(Activity activity) {
        if (!isInitialized) {
            if (activity == null) {
                throw new InvalidParameterException("Trying to initialize with a null activity.");
            } else if (!activity.isTaskRoot()) {
                logInfo("Attempting to initialize ApplicationLifecycle with a non-root activity.  Activity state accounting may not behave correctly.  Try to initialize ApplicationLifecycle with the first activity in the application, or simply initialize in every activity (will ignore if already initialized, so you can guarantee that the first activity will initialize).");
            }

            activityStateMap = new HashMap<>();
            activityStateMap.put(activity, ActivityState.UNKNOWN);

            callbacksList = new ArrayList<>();
            callbacksRegistrationMap = new HashMap<>();

            // Below API 14 nothing is registered here, and host activities must forward their own
            // lifecycle calls.
            if (canUseActivityLifecycleCallbacks()) {
                Application application = activity.getApplication();
                application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }

            isInitialized = true;
        }
    }

    public static void registerApplicationLifecycleCallbacks(Callbacks callbacks) {
        if (!isInitialized) {
            logInfo("Attempting to register application lifecycle callbacks without first initializing.  Skipping registration.  Call ApplicationLifecycle#initialize(Activity) first.");
        } else {
            // A first registration creates an entry with count 0, which the constructor puts into
            // both collections; the increment then makes it 1. Registering twice and unregistering
            // once leaves the count at 1, so the callbacks still receive events.
            if (!callbacksRegistrationMap.containsKey(callbacks)) {
                new CallbacksRegistration(callbacks);
            }

            CallbacksRegistration callbacksRegistration = callbacksRegistrationMap.get(callbacks);
            callbacksRegistration.incrementRegistrationCount();
        }
    }

    public static void unregisterApplicationLifecycleCallbacks(Callbacks callbacks) {
        if (!isInitialized) {
            logInfo("Attempting to unregister application lifecycle callbacks without first initializing.  Skipping registration.  Call ApplicationLifecycle#initialize(Activity) first.");
        } else if (!callbacksRegistrationMap.containsKey(callbacks)) {
            logInfo("Attempting to unregister application lifecycle callbacks which is not registered.  Only unregister callbacks which have been registered more times than they have been unregistered.");
        } else {
            CallbacksRegistration callbacksRegistration = callbacksRegistrationMap.get(callbacks);
            callbacksRegistration.decrementRegistrationCount();
        }
    }

    /**
     * Returns null for an activity not seen since initialize or already destroyed. initialize must
     * have run, because the map is created there.
     */
    public static ActivityState getActivityState(Activity activity) {
        return activityStateMap.get(activity);
    }

    /**
     * Each public forwarder acts only below API 14. From 14 on, the registered callbacks drive the
     * same handlers, so an event is not counted twice.
     */
    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!canUseActivityLifecycleCallbacks()) {
            onActivityCreatedInternal(activity, savedInstanceState);
        }
    }

    public static void onActivityStarted(Activity activity) {
        if (!canUseActivityLifecycleCallbacks()) {
            onActivityStartedInternal(activity);
        }
    }

    public static void onActivityResumed(Activity activity) {
        if (!canUseActivityLifecycleCallbacks()) {
            onActivityResumedInternal(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        if (!canUseActivityLifecycleCallbacks()) {
            onActivityPausedInternal(activity);
        }
    }

    public static void onActivityStopped(Activity activity) {
        if (!canUseActivityLifecycleCallbacks()) {
            onActivityStoppedInternal(activity);
        }
    }

    public static void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (!canUseActivityLifecycleCallbacks()) {
            onActivitySaveInstanceStateInternal(activity, outState);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        if (!canUseActivityLifecycleCallbacks()) {
            onActivityDestroyedInternal(activity);
        }
    }

    private static void onActivityCreatedInternal(Activity activity, Bundle savedInstanceState) {
        // Creating or starting any activity while in background delivers foreground first, then
        // flips the flag so the next activity does not deliver it again.
        if (backgroundForeground == BackgroundForeground.BACKGROUND) {
            delegateOnApplicationEnterForeground();
            backgroundForeground = BackgroundForeground.FOREGROUND;
        }

        // No need to delegate activity lifecycle method, only the state is tracked

        activityStateMap.put(activity, ActivityState.STOPPED);
    }

    private static void onActivityStartedInternal(Activity activity) {
        if (backgroundForeground == BackgroundForeground.BACKGROUND) {
            delegateOnApplicationEnterForeground();
            backgroundForeground = BackgroundForeground.FOREGROUND;
        }

        // No need to delegate activity lifecycle method, only the state is tracked

        activityStateMap.put(activity, ActivityState.PAUSED);
    }

    private static void onActivityResumedInternal(Activity activity) {
        // No need to delegate activity lifecycle method, only the state is tracked

        activityStateMap.put(activity, ActivityState.RUNNING);
    }

    private static void onActivityPausedInternal(Activity activity) {
        // No need to delegate activity lifecycle method, only the state is tracked

        activityStateMap.put(activity, ActivityState.PAUSED);
    }

    private static void onActivityStoppedInternal(Activity activity) {
        // No need to delegate activity lifecycle method, only the state is tracked

        activityStateMap.put(activity, ActivityState.STOPPED);

        // After marking this activity stopped, looks for any tracked state other than STOPPED, and
        // the code treats a null result as every activity being stopped. Example: if A stops while
        // B is RUNNING, B is found and nothing is delivered; when B later stops, nothing is found
        // and background is delivered.
        ActivityState notStoppedActivityState = FP.find(new Predicate<ActivityState>() {
            @Override
            public boolean apply(ActivityState activityState) {
                return activityState != ActivityState.STOPPED;
            }
        }, activityStateMap.values());

        if (notStoppedActivityState == null) {
            // The flag check keeps background from being delivered twice without a foreground in
            // between.
            if (backgroundForeground != BackgroundForeground.FOREGROUND) {
                logInfo("Application going into background while not in foreground.  Not delegating onApplicationEnterBackground.");
            } else {
                delegateOnApplicationEnterBackground();
                backgroundForeground = BackgroundForeground.BACKGROUND;
            }
        }
    }

    private static void onActivitySaveInstanceStateInternal(Activity activity, Bundle outState) {
        // No need to delegate activity lifecycle method
    }

    /**
     * Removing the entry keeps destroyed activities out of the stop check. Background is still
     * delivered only from a stop, even if the map becomes empty.
     */
    private static void onActivityDestroyedInternal(Activity activity) {
        // No need to delegate activity lifecycle method, only the state is tracked

        activityStateMap.remove(activity);
    }
    
    private static void delegateOnApplicationEnterBackground() {
        delegateCallbacksAction(ON_APPLICATION_ENTER_BACKGROUND_CALLBACKS_ACTION);
    }
    
    private static void delegateOnApplicationEnterForeground() {
        delegateCallbacksAction(ON_APPLICATION_ENTER_FOREGROUND_CALLBACKS_ACTION);
    }

    /**
     * Each Callbacks appears once in the list whatever its registration count, so it receives each
     * event once.
     */
    private static void delegateCallbacksAction(CallbacksAction callbacksAction) {
        if (!isInitialized) {
            logInfo("Attempting to delegate callbacks action without first initializing.  Not delegating callbacks action.  Call ApplicationLifecycle#initialize(Activity) first.");
        } else {
            // The list keeps registration order. A callback that registers or unregisters during
            // delivery changes the list, not the copy iterated here.
            for (Callbacks callbacks : new ArrayList<>(callbacksList)) {
                callbacksAction.actionForCallbacks(callbacks);
            }
        }
    }

    /**
     * API 14 is the level where Application.registerActivityLifecycleCallbacks is available.
     */
    private static boolean canUseActivityLifecycleCallbacks() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }
    
    private static void logInfo(String message) {
        Log.i(TAG, message);
    }
    
    /**
     * Adapter registered with the Application; each method hands straight to the matching Internal
     * handler.
     */
    private static class ActivityLifecycleCallbackImpl implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ApplicationLifecycle.onActivityCreatedInternal(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ApplicationLifecycle.onActivityStartedInternal(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ApplicationLifecycle.onActivityResumedInternal(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            ApplicationLifecycle.onActivityPausedInternal(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ApplicationLifecycle.onActivityStoppedInternal(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            ApplicationLifecycle.onActivitySaveInstanceStateInternal(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ApplicationLifecycle.onActivityDestroyedInternal(activity);
        }

    }
    
    /**
     * One per registered Callbacks. Its constructor adds itself to both collections, so it must
     * only be built when the map has no entry for that Callbacks.
     */
    private static class CallbacksRegistration {
        private Callbacks callbacks;
        private int registrationCount;

        CallbacksRegistration(Callbacks callbacks) {
            this.callbacks = callbacks;
            this.registrationCount = 0;
            ApplicationLifecycle.callbacksList.add(callbacks);
            ApplicationLifecycle.callbacksRegistrationMap.put(callbacks, this);
        }

        void incrementRegistrationCount() {
            registrationCount++;
        }

        void decrementRegistrationCount() {
            // The pre-decrement drops the entry when the count reaches exactly 0, so a single
            // registration is removed by a single unregister.
            if (--registrationCount == 0) {
                ApplicationLifecycle.callbacksList.remove(callbacks);
                ApplicationLifecycle.callbacksRegistrationMap.remove(callbacks);
            }
        }
    }
    
    public interface Callbacks {

        void onApplicationEnterForeground();

        void onApplicationEnterBackground();

    }

    /**
     * Stateless actions shared across deliveries, letting delegateCallbacksAction loop over the
     * list without knowing which event it sends.
     */
    private static final CallbacksAction ON_APPLICATION_ENTER_BACKGROUND_CALLBACKS_ACTION =
            new CallbacksAction() {
                @Override
                public void actionForCallbacks(Callbacks callbacks) {
                    callbacks.onApplicationEnterBackground();
                }
            };

    private static final CallbacksAction ON_APPLICATION_ENTER_FOREGROUND_CALLBACKS_ACTION =
            new CallbacksAction() {
                @Override
                public void actionForCallbacks(Callbacks callbacks) {
                    callbacks.onApplicationEnterForeground();
                }
            };
    
    private interface CallbacksAction {

        void actionForCallbacks(Callbacks callbacks);

    }

    private enum BackgroundForeground {
        BACKGROUND,
        FOREGROUND,
    }
    
    /**
     * RUNNING means resumed. PAUSED covers both started-not-resumed and paused, and STOPPED covers
     * both created-not-started and stopped.
     */
    private enum ActivityState {
        UNKNOWN,
        STOPPED,
        PAUSED,
        RUNNING,
    }

}
