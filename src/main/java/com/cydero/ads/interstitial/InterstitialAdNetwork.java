package com.cydero.ads.interstitial;

import android.app.Activity;

import com.android.internal.util.Predicate;
import com.cydero.functional.FP;
import com.cydero.functional.Function;
import com.cydero.robotilities.ActivitySource;

import java.lang.reflect.Constructor;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Generic class that is a small abstraction for a specific Advertisement Network.
 * <p/>
 * It has a field 'state' that interacts with reportsDismissal() to calculate when to move to the idle state
 *
 */
public abstract class InterstitialAdNetwork {

    private static final String TAG = InterstitialAdNetwork.class.getCanonicalName();

    /**
     * 60 * 1000 ms = 60,000 ms, which is one minute.
     */
    private static final long DEFAULT_TIMEOUT_ON_LOAD_TIME_INTERVAL = 60 * 1000; // 60 seconds

    /**
     * Matches a constructor whose first parameter accepts an ActivitySource and whose second
     * accepts a Listener. Subtypes of either type also match.
     */
    private static final Predicate<Constructor<? extends InterstitialAdNetwork>> CONSTRUCTOR_PREDICATE = new Predicate<Constructor<? extends InterstitialAdNetwork>>() {

        @Override
        public boolean apply(Constructor<? extends InterstitialAdNetwork> constructor) {

            // Only interested in constructors with two paramters: (ActivitySource, Listener))
            Class<?>[] parameterTypeArray = constructor.getParameterTypes();
            return parameterTypeArray.length == 2
                    && ActivitySource.class.isAssignableFrom(parameterTypeArray[0])
                    && Listener.class.isAssignableFrom(parameterTypeArray[1]);
        }

    };

    // ACTIVITY SOURCE
    protected ActivitySource activitySource;

    // LISTENER
    protected Listener listener;

    // LOADING DELEGATE
    // This is set each time the process of loading begins and is notified when one of the following happens:
    // 1) loading fails (using onLoadingFailure())
    // 2) loading succeeds (using onLoadingSuccess())
    protected LoadingDelegate loadingDelegate = null;


    // TIMEOUT ON LOAD
    protected Long lastLoadTimeInMilliseconds = null; // A null value indicates that we haven't recorded a load time yet.

    // STATE INFORMATION
    protected State state = State.IDLE;

    /**
     * Protected Constructor
     *
     * @param activitySource The ActivitySource (which may be automatically updated over time if a CurrentActivitySource is used)
     * @param listener       A Listener that isn't invalidated each time an activity is recycled
     */
    protected InterstitialAdNetwork(@NotNull ActivitySource activitySource, @NotNull Listener listener) {
        // The state starts as IDLE, so the first loadAd always goes ahead.
        this.activitySource = activitySource;
        this.listener = listener;
    }

    /**
     * Instantiator Creator
     */

    /**
     * Creates an Instantiator for the InterstitialAdNetwork subclasses. Assumes that the constructor has (ActivitySource, Listener) as its arguments
     *
     * @param activitySource ActivitySource
     * @param listener       Listener
     * @return An Instantiator for the the InterstitialAdNetwork subclasses
     */
    public static Function<Class<? extends InterstitialAdNetwork>, InterstitialAdNetwork> createInstantiator(@NotNull final ActivitySource activitySource, @NotNull final Listener listener) {
        return new Function<Class<? extends InterstitialAdNetwork>, InterstitialAdNetwork>() {

            @Override
            public InterstitialAdNetwork evaluate(Class<? extends InterstitialAdNetwork> interstitialAdNetworkSubclass) {

                return InterstitialAdNetwork.instantiateInterstitialAdNetworkSubclass(interstitialAdNetworkSubclass, activitySource, listener);
            }

        };

    }

    /**
     * Instantiate an InterstitialAdNetwork subclass.
     * Assumes that the constructor has (ActivitySource, Listener) as its arguments
     *
     * @param interstitialAdNetworkSubclass The InterstitialAdNetwork subclass to instantiate
     * @param activitySource                An ActivitySource that we will pass into the InterstitialAdNetwork
     * @param listener                      A Listener that will process incoming callbacks
     * @return the instantiated InterstitialAdNetwork subclass or null was something went wrong.
     */
    @Nullable
    public static InterstitialAdNetwork instantiateInterstitialAdNetworkSubclass(@NotNull Class<? extends InterstitialAdNetwork> interstitialAdNetworkSubclass, @NotNull ActivitySource activitySource, @NotNull Listener listener) {

        // Look for a Constructor that meets certain requirements.
        InterstitialAdNetwork interstitialAdNetwork = null;
        // The search covers declared constructors, which includes private ones. That is why
        // setAccessible is called below.
        Constructor<? extends InterstitialAdNetwork> constructor = getInterstitialAdNetworkSubclassConstructor(interstitialAdNetworkSubclass);
        if (constructor != null) {
            try {
                // Ensure the constructor is accessible
                constructor.setAccessible(true);
                // Any failure in reflection or in the constructor is swallowed, and the method
                // returns null instead.
                interstitialAdNetwork = constructor.newInstance(activitySource, listener);
            } catch (Exception exception) {
                // Empty
            }
        }

        return interstitialAdNetwork;
    }

    /**
     * Looks for a constructor for the given InterstitialAdNetwork subclass. The matching constructor must have only two parameters: ActivitySource and Listener in that order.
     *
     * @param interstitialAdNetworkSubclass The InterstitialAdNetwoork subclass to search for the right constructor.
     * @return A constructor that meets the requirements or null if one couldn't be found.
     */
    @Nullable
    private static Constructor<? extends InterstitialAdNetwork> getInterstitialAdNetworkSubclassConstructor(@NotNull Class<? extends InterstitialAdNetwork> interstitialAdNetworkSubclass) {

        Constructor<? extends InterstitialAdNetwork> constructor = null;

        try {
            // Find the correct constructor
            Constructor<?>[] constructorArray = interstitialAdNetworkSubclass.getDeclaredConstructors();
            // Array cast: the predicate only reads the parameter types. The first matching
            // constructor in declaration order wins.
            constructor = FP.find(CONSTRUCTOR_PREDICATE, (Constructor<? extends InterstitialAdNetwork>[]) constructorArray);
        } catch (Exception exception) {
            // Empty
        }

        return constructor;
    }

    /**
     * Testing-specific methods
     */

    @Deprecated
    public void setShouldFail(boolean shouldFail) {

        // A subclass should use the boolean
    }

    @Deprecated
    public boolean doesSetShouldFailWork() {
        return false;
    }

    @Deprecated
    public void internalDismiss() {

        // A subclass should implement this
    }

    @Deprecated
    public boolean doesInternalDismissWork() {
        return false;
    }

    /**
     * Subclass Hooks
     */

    /**
     * Does this InterstitialAdNetwork report the ad's dismissal?
     *
     * @return if this InterstitialAdNetwork reports the ad's dismissal
     */
    protected boolean reportsDismissal() {
        return true;
    }

    /**
     * Getters & Setters
     */

    public State getState() {
        return state;
    }


    public ActivitySource getActivitySource() {
        return activitySource;
    }

    public void setActivitySource(ActivitySource activitySource) {
        this.activitySource = activitySource;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Gets the current Activity from the ActivitySource
     *
     * @return The current Activity from the ActivitySource.
     */
    public Activity getActivity() {

        return activitySource.getActivity();
    }

    /**
     * API Methods
     */

    /**
     * The amount of time that is allowed to pass while loading the InterstitialAd before a reload is allowed.
     *
     * @return The time interval in milliseconds
     */
    protected long getTimeoutOnLoadTimeIntervalInMilliseconds() {
        return DEFAULT_TIMEOUT_ON_LOAD_TIME_INTERVAL;
    }

    /**
     * @return Whether we should check to see if the timeout has expired
     */
    public abstract boolean shouldCheckTimeoutOnLoad();

    /**
     * Top level load command.  Does all the checks of preconditions
     */
    public void loadAd(LoadingDelegate loadingDelegate) {

        // A network that is not idle reloads only if its last load failed or timed out. Otherwise,
        // the call is ignored and the new delegate is not stored.
        if (state != State.IDLE) {
            if (!shouldReload()) {
                return;
            }

            // Invalidate the current ad so we can reload
            invalidateAd();
        }

        // Remember the delegate that is notified of the loading result
        this.loadingDelegate = loadingDelegate;

        // Update the State
        state = State.LOADING;

        // Make sure to call onLoadAd after we set the state
        listener.onLoadAd(this);

        // Update the Last Load Time
        lastLoadTimeInMilliseconds = System.currentTimeMillis();

        // Load the ad
        internalLoadAd();
    }

    /**
     * Decides whether an ad that isn't idle should be reloaded:
     * either the previous load failed or the current load has timed out.
     *
     * @return Whether to reload the ad.
     */
    private boolean shouldReload() {
        boolean shouldReload = false;

        if (state != State.FAILED) {

            if (state == State.LOADING) {
                if (shouldCheckTimeoutOnLoad()) {
                    if (lastLoadTimeInMilliseconds != null) {
                        // Reload if we have exceeded the timeout interval
                        long currentTimeInMilliseconds = System.currentTimeMillis();
                        // With the 60,000 ms default, a load started at t and checked at t +
                        // 60,000 is allowed to reload. At t + 59,999 it is not.
                        shouldReload = (currentTimeInMilliseconds - lastLoadTimeInMilliseconds >= getTimeoutOnLoadTimeIntervalInMilliseconds());
                    }
                }
            }

        } else { // State.FAILED
            // Reload if previous load failed
            shouldReload = true;
        }

        return shouldReload;
    }

    /**
     * Subclass Methods
     */
    public abstract void internalLoadAd();

    /**
     * Called from the subclass when the ad successfully loads.
     */
    public void onLoadingSuccess() {
        // The delegate is not cleared here, so a later success or failure callback reaches it
        // again.
        state = State.READY;

        // Notify the loading delegate before the listener
        if (loadingDelegate != null) {
            // Notifying the delegate first lets a loading strategy chain the next network before
            // the outer listener hears about it.
            loadingDelegate.onLoadingSuccess();
        }

        // Make sure to call onLoadingSuccess after we set the state
        listener.onLoadingSuccess(this);
    }

    /**
     * Called from the subclass when the ad fails to load
     */
    public void onLoadingFailure(String error) {
        // FAILED makes the next loadAd reload without waiting for the timeout.
        state = State.FAILED;

        // Notify the loading delegate before the listener
        if (loadingDelegate != null) {
            // In AbstractSimpleLoadingStrategy, this call can start loading the next network
            // before this listener call runs.
            loadingDelegate.onLoadingFailure();
        }

        // Make sure to call onLoadingFailure after we set the state
        listener.onLoadingFailure(this, error);
    }

    /**
     * Invalidates the ad immediately
     */
    public void invalidateAd() {
        // Calling this on an already idle network does nothing, so listeners are told about each
        // invalidation only once.
        if (state != State.IDLE) {
            state = State.IDLE;

            // Only call onInvalidateAd if the previous state was something other than Idle
            listener.onInvalidateAd(this);
            // The state becomes IDLE before the subclass hook runs, so the hook sees IDLE.
            internalInvalidateAd();
        }
    }

    /**
     * SubclassMethods
     */
    public abstract void internalInvalidateAd();

    /**
     * Top level show command
     */
    public void showAd() {
        // Shows only a READY ad. A second showAd during SHOWING is ignored.
        if (state != State.READY) return;
        state = State.SHOWING;

        // Make sure to call onShowAd before processing the show
        listener.onShowAd(this);

        internalShowAd();
    }

    /**
     * Called from the subclass when an ad begins displaying
     */
    public void onAdDisplay() {
        listener.onAdDisplay(this);

        // Report the dismissal right away if this network doesn't report it
        if (!reportsDismissal()) {
            // For networks that do not report dismissal, the network returns to IDLE here,
            // because onAdDismiss invalidates the ad.
            onAdDismiss();
        }
    }

    /**
     * Called from the subclass when an ad finishes displaying
     */
    public void onAdDismiss() {
        // Afterwards the state returns to IDLE, which allows the next load.
        listener.onAdDismiss(this);

        // Invalidate the ad
        invalidateAd();
    }


    /**
     * Subclass Methods
     */

    public abstract void internalShowAd();

    /**
     * The name of this InterstitialAdNetwork.
     *
     * @return The name of this InterstitialAdNetwork.
     */
    public abstract String getName();

    public interface Logger {

        void log(String message);

        void log(Class cls, String message);

        void log(String message, Throwable throwable);

        void log(Class cls, String message, Throwable throwable);

    }

    public enum State {
        IDLE,
        LOADING,
        FAILED,
        READY,
        SHOWING
    }

    public interface Listener {

        /**
         * Called when an InterstitialAdNetwork starts loading an ad.
         *
         * @param interstitialAdNetwork The InterstitialAdNetwork reporting the load
         */
        void onLoadAd(@NotNull InterstitialAdNetwork interstitialAdNetwork);

        /**
         * Called when an InterstitialAdNetwork fails to load an ad.
         *
         * @param interstitialAdNetwork The InterstitialAdNetwork reporting the failure
         * @param error                 A string representing any error that occurred
         */
        void onLoadingFailure(@NotNull InterstitialAdNetwork interstitialAdNetwork, String error);

        /**
         * Called when an InterstitialAdNetwork has loaded an ad.
         *
         * @param interstitialAdNetwork The InterstitialAdNetwork reporting the success
         */
        void onLoadingSuccess(@NotNull InterstitialAdNetwork interstitialAdNetwork);

        /**
         * Called when an InterstitialAdNetwork invalidates its ad.
         *
         * @param interstitialAdNetwork The InterstitialAdNetwork reporting the invalidation
         */
        void onInvalidateAd(@NotNull InterstitialAdNetwork interstitialAdNetwork);

        /**
         * Called when an InterstitialAdNetwork is asked to show its ad.
         *
         * @param interstitialAdNetwork The InterstitialAdNetwork reporting the show
         */
        void onShowAd(@NotNull InterstitialAdNetwork interstitialAdNetwork);

        /**
         * Called when an InterstitialAdNetwork's ad begins displaying.
         *
         * @param interstitialAdNetwork The InterstitialAdNetwork reporting the display
         */
        void onAdDisplay(@NotNull InterstitialAdNetwork interstitialAdNetwork);

        /**
         * Called when an InterstitialAdNetwork's ad is dismissed.
         *
         * @param interstitialAdNetwork The InterstitialAdNetwork reporting the dismissal
         */
        void onAdDismiss(@NotNull InterstitialAdNetwork interstitialAdNetwork);

    }

    public interface ListSource {

        public List<InterstitialAdNetwork> getInterstitialAdNetworkList();

    }

    /**
     * Loading Delegate
     */
    public interface LoadingDelegate {
        void onLoadingSuccess();

        void onLoadingFailure();
    }

    public interface Configuration {
        @Nullable
        Object getUserConfiguration();

        @Nullable
        Object getConfigurationObjectForInterstitialAdNetwork(InterstitialAdNetwork interstitialAdNetwork);
    }

    /**
     * Builds a predicate that matches a network in the given state. It reads the field directly
     * and never matches null.
     */
    public static final Function<State, Predicate<InterstitialAdNetwork>> STATE_TO_INTERSTITIAL_AD_NETWORK_PREDICATE_FUNCTION = new Function<State, Predicate<InterstitialAdNetwork>>() {
        @Override
        public Predicate<InterstitialAdNetwork> evaluate(final State state) {

            return new Predicate<InterstitialAdNetwork>() {
                @Override
                public boolean apply(InterstitialAdNetwork interstitialAdNetwork) {
                    return interstitialAdNetwork != null && state == interstitialAdNetwork.state;
                }
            };

        }
    };

    public static final Function<InterstitialAdNetwork, String> INTERSTITIAL_AD_NETWORK_TO_NAME_FUNCTION = new Function<InterstitialAdNetwork, String>() {
        @Override
        public String evaluate(InterstitialAdNetwork interstitialAdNetwork) {
            // This throws on a null network.
            return interstitialAdNetwork.getName();
        }
    };


}
