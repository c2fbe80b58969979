/*
 * Links a set of ad networks to an app. Subclasses name the network classes and the mediator, and
 * this class builds one instance per class on first use, passing itself as both ActivitySource and
 * Listener. Every network callback therefore comes back here and is forwarded to the optional
 * external listener, and log calls go to an optional logger. A CurrentActivitySource tracks the
 * current activity, and load and show are passed through to the mediator the subclass returns.
 */
package com.cydero.ads.interstitial;

import android.app.Activity;

import com.cydero.functional.FP;
import com.cydero.functional.Function;
import com.cydero.robotilities.ActivitySource;
import com.cydero.robotilities.CurrentActivitySource;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InterstitialAdManager implements InterstitialAdMediator, ActivitySource, InterstitialAdNetwork.Listener, InterstitialAdNetwork.Logger, InterstitialAdNetworkListSource {

    private static final String TAG = InterstitialAdManager.class.getCanonicalName();

    // Listener
    protected InterstitialAdNetwork.Listener listener;

    // Logger
    protected InterstitialAdNetwork.Logger logger;

    // All InterstitialAdNetworks
    protected List<InterstitialAdNetwork> interstitialAdNetworkList = null;
    /**
     * Name-to-network lookup, filled from the network list on the first
     * getStringInterstitialAdNetworkMap call and kept afterwards.
     */
    protected Map<String, InterstitialAdNetwork> interstitialAdNetworkNameToInterstitialAdNetworkMap = null;
    protected Map<Class<? extends InterstitialAdNetwork>, InterstitialAdNetwork> interstitialAdNetworkSubclassToInterstitialAdNetworkMap = null;

    // CurrentActivitySource
    CurrentActivitySource currentActivitySource;

    /**
     * Protected constructor
     *
     * @param activity Initial activity
     * @param listener InterstitialAdNetwork.Listener
     */
    protected InterstitialAdManager(@NotNull Activity activity, InterstitialAdNetwork.Listener listener) {

        // CurrentActivitySource
        currentActivitySource = new CurrentActivitySource(activity) {

            @Override
            public void onActivityResumed(Activity activity) {
                // The base handler runs first; then the activity goes to this manager's
                // onActivityResumed, which is empty here so subclasses can react to resumes.
                super.onActivityResumed(activity);

                InterstitialAdManager.this.onActivityResumed(activity);
            }

        };

        // Listener
        this.listener = listener;
    }

    /**
     * Activity Source
     */

    @Override
    @Nullable
    public Activity getActivity() {

        // Networks receive this manager as their ActivitySource, so their getActivity calls
        // resolve here; the result may be null, as annotated.
        return currentActivitySource.getActivity();
    }

    /**
     * Networks hold this manager rather than the listener, so a new listener also receives events
     * from networks created earlier.
     */
    public void setListener(InterstitialAdNetwork.Listener listener) {
        this.listener = listener;
    }

    /**
     * With no logger set, the log methods below discard their messages.
     */
    public void setLogger(InterstitialAdNetwork.Logger logger) {
            this.logger = logger;
    }

    /**
     * InterstitialAdNetworkListSource
     */

    @Override
    public List<InterstitialAdNetwork> getInterstitialAdNetworkList() {

        // Lazy-load the InterstitialAdNetwork list
        if (interstitialAdNetworkList == null) {
            // Built once and cached, so later calls return the same list and changes to the
            // subclass list after first use are not picked up.
            interstitialAdNetworkList = internalGetInterstitialAdNetworkList();
        }

        return interstitialAdNetworkList;
    }

    @NotNull
    private List<InterstitialAdNetwork> internalGetInterstitialAdNetworkList() {

        List<Class<? extends InterstitialAdNetwork>> interstitialAdNetworkSubclassList = getInterstitialAdNetworkSubclassList();
        // Each class is instantiated by reflection through a declared (ActivitySource, Listener)
        // constructor; a class without one yields null from the instantiator.
        Function<Class<? extends InterstitialAdNetwork>, InterstitialAdNetwork> interstitialAdNetworkInstantiator = InterstitialAdNetwork.createInstantiator(this, this);

        return FP.map(interstitialAdNetworkInstantiator, interstitialAdNetworkSubclassList);
    }

    public Map<String, InterstitialAdNetwork> getStringInterstitialAdNetworkMap() {

        // Lazy-load the map
        if (interstitialAdNetworkNameToInterstitialAdNetworkMap == null) {
            List<InterstitialAdNetwork> interstitialAdNetworkList = getInterstitialAdNetworkList();
            // Keys come from each network's getName through the name function, using the lazily
            // created network list.
            interstitialAdNetworkNameToInterstitialAdNetworkMap = FP.flatInverseImage(InterstitialAdNetwork.INTERSTITIAL_AD_NETWORK_TO_NAME_FUNCTION, interstitialAdNetworkList);
        }

        return interstitialAdNetworkNameToInterstitialAdNetworkMap;
    }

    /**
     * Called on every load and show rather than stored, so the subclass decides whether to cache
     * the mediator; it must not return null.
     */
    @NotNull
    public abstract InterstitialAdMediator getInterstitialAdMediator();
    /**
     * Each listed class needs a declared constructor taking (ActivitySource, Listener) in that
     * order for instantiation to succeed.
     */
    protected abstract List<Class<? extends InterstitialAdNetwork>> getInterstitialAdNetworkSubclassList();

    /**
     * Activity
     */
    public void onActivityResumed(Activity activity) {

        // Empty

    }

    /**
     * InterstitialAdMediator
     */

    /**
     * Load the InterstitialAd through the InterstitialAdMediator.
     */
    @Override
    public void load() {

        InterstitialAdMediator interstitialAdMediator = getInterstitialAdMediator();
        interstitialAdMediator.load();

    }

    /**
     * Show the InterstitialAd through the InterstitialAdMediator.
     */
    @Override
    public void show() {

        InterstitialAdMediator interstitialAdMediator = getInterstitialAdMediator();
        interstitialAdMediator.show();
    }

    /**
     * Listener
     */

    @Override
    public void onLoadAd(InterstitialAdNetwork interstitialAdNetwork) {

        // Callbacks arrive here because this manager is every network's Listener; each one is
        // forwarded only while an external listener is set.
        if (listener != null) {
            listener.onLoadAd(interstitialAdNetwork);
        }

    }

    /**
     * The network has already set its state to FAILED and notified its loading delegate before
     * this runs.
     */
    @Override
    public void onLoadingFailure(InterstitialAdNetwork interstitialAdNetwork, String error) {

        if (listener != null) {
            listener.onLoadingFailure(interstitialAdNetwork, error);
        }

    }

    /**
     * The network is already READY, and its loading delegate was told before this listener.
     */
    @Override
    public void onLoadingSuccess(InterstitialAdNetwork interstitialAdNetwork) {

        if (listener != null) {
            listener.onLoadingSuccess(interstitialAdNetwork);
        }
    }

    /**
     * Only reached when the network moved from a non-idle state back to IDLE.
     */
    @Override
    public void onInvalidateAd(InterstitialAdNetwork interstitialAdNetwork) {

        if (listener != null) {
            listener.onInvalidateAd(interstitialAdNetwork);
        }

    }

    @Override
    public void onShowAd(InterstitialAdNetwork interstitialAdNetwork) {

        if (listener != null) {
            listener.onShowAd(interstitialAdNetwork);
        }

    }

    /**
     * For networks that do not report dismissal, onAdDismiss follows straight after this call.
     */
    @Override
    public void onAdDisplay(InterstitialAdNetwork interstitialAdNetwork) {

        if (listener != null) {
            listener.onAdDisplay(interstitialAdNetwork);
        }

    }

    /**
     * The network invalidates itself right after this returns, which brings it back to IDLE.
     */
    @Override
    public void onAdDismiss(InterstitialAdNetwork interstitialAdNetwork) {

        if (listener != null) {
            listener.onAdDismiss(interstitialAdNetwork);
        }

    }

    /**
     * Logger
     */
    @Override
    public void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    @Override
    public void log(Class aClass, String message) {
        if (logger != null) {
            logger.log(aClass, message);
        }
    }

    @Override
    public void log(String message, Throwable throwable) {
        if (logger != null) {
            logger.log(message, throwable);
        }
    }

    @Override
    public void log(Class aClass, String message, Throwable throwable) {
        if (logger != null) {
            logger.log(aClass, message, throwable);
        }
    }


}
