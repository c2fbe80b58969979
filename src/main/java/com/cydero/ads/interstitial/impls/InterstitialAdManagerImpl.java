package com.cydero.ads.interstitial.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.Pair;

import com.cydero.ads.InterstitialLoadListener;
import com.cydero.ads.InterstitialShowListener;
import com.cydero.ads.interstitial.interfaces.InterstitialAdManager;
import com.cydero.ads.interstitial.interfaces.InterstitialAdMediator;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.interstitial.mediators.BackfillMediator;
import com.cydero.ads.interstitial.mediators.StandardMediator;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.utils.CalledFromWrongThreadException;
import com.cydero.ads.utils.Utils;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class InterstitialAdManagerImpl implements InterstitialAdManager {
    private static final String TAG = InterstitialAdManagerImpl.class.getSimpleName();
    protected InterstitialAdMediator mediator; //For activity life cycle calls: Declares interstitial mediator as member variable
    /**
     * Single-flight flag: while true, further load calls only queue their listener and join the
     * running load.
     */
    private boolean currentlyLoading;
    /**
     * Set from the show call until dismiss or failure; a second show in that window fails with
     * INTERSTITIAL_ALREADY_DISPLAYING.
     */
    private boolean currentlyShowing;
    protected List<InterstitialLoadListener> loadListeners; //Declares interstitial load listener list
    protected InterstitialAdMediator backfill;

    public InterstitialAdManager init(Application application, AdManagerConfig config) {

        loadListeners = new ArrayList<>(); //Declares and assigns memory to shared list of listeners for load call
        // The backfill mediator is tried only when the standard one reports NO_AD_AVAILABLE at
        // show time.
        mediator = new StandardMediator(); //Declares and assigns memory to shared mediator for lifecycle calls
        backfill = new BackfillMediator();

        return this;
    }

    @Override
    public void loadInterstitialAd(final Activity activity, @Nullable InterstitialLoadListener interstitialLoadListener) { //Everyone who requested or loaded interstitial ad beings here.
        // Off the UI thread the call is only logged; no listener is called back, so the caller
        // gets no result.
        if (!Utils.isOnUiThread()) {
            Log.e(TAG, "Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else {
            if (interstitialLoadListener != null) {
                // A null listener still starts or joins a load; it just gets no callback.
                loadListeners.add(interstitialLoadListener); //Adds listener to shared list when load ad is called
            }

            if (!currentlyLoading) {

                AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);
                currentlyLoading = true;

                mediator.loadInterstitialAd(activity, new InterstitialProviderLoadListener() {
                    @Override
                    public void onInterstitialReady() { //This is the function that is called when the ad is loaded

                        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_SUCCEEDED);
                        // Every caller queued since the load began is answered from this single
                        // result; the list is emptied first for the next round.
                        List<InterstitialLoadListener> waiting = new ArrayList<>(loadListeners);
                        loadListeners.clear(); //Clears the listener out as loaded the ad
                        currentlyLoading = false; //During load calls, any call that comes through to manager and waits for a listener must
                        //simply use the same listener. This flag shows up to keep from loading several times in parallel.
                        for (InterstitialLoadListener listener : waiting) { //Makes sure that anyone waiting for the load to come back
                            listener.onInterstitialReady();
                        }

                    }

                    @Override
                    public void onFailure(AdFailureReason reason) {
                        AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(reason));
                        List<InterstitialLoadListener> waiting = new ArrayList<>(loadListeners);
                        loadListeners.clear();

                        currentlyLoading = false;
                        for (InterstitialLoadListener listener : waiting) {
                            listener.onFailure(reason);
                        }
                    }
                });
            } else {
                // The listener was already queued above, so it will be called when the running
                // load ends.
                AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED, new Pair<String, Object>("Extra", "Ad Already Loading, registering listener"));
            }
        }
    }

    @Override
    public void showInterstitialAd(final Activity activity, @Nullable InterstitialShowListener interstitialShowListener) {
        if (!Utils.isOnUiThread()) {
            Log.e(TAG, "Load/show ad methods must be called on the UI thread", new CalledFromWrongThreadException());
        } else {
            AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);
            if (!currentlyShowing) {
                currentlyShowing = true;
                // ManagerShowListener resets currentlyShowing on dismiss and failure; this
                // override replaces its failure handling to try backfill first.
                mediator.showInterstitialAd(activity, new ManagerShowListener(interstitialShowListener) {
                    @Override
                    public void onFailure(AdFailureReason reason) {
                        // Cleared before backfill starts so the flag doesn't stay stuck if
                        // backfill never reports back.
                        currentlyShowing = false;    //indicate this show call is completed

                        if (reason == AdFailureReason.NO_AD_AVAILABLE) {  //if no ad available for current mediator, load and show from backfill mediator
                            backfill.loadInterstitialAd(activity, new InterstitialProviderLoadListener() {
                                @Override
                                public void onInterstitialReady() {  //if notified read, call backfill to show interstitial
                                    // Set again only once backfill has an ad; a show request
                                    // arriving during backfill loading is therefore not blocked.
                                    currentlyShowing = true;           //indicate current showing for back fill mediator loading and showing interstitial
                                    // A fresh wrapper gives the backfill show the same flag reset
                                    // and logging as the standard path.
                                    backfill.showInterstitialAd(activity, new ManagerShowListener(interstitialShowListener));
                                }

                                @Override
                                public void onFailure(AdFailureReason reason) {
                                    // Backfill load failure goes straight to the caller, and no
                                    // further fallback follows.
                                    AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
                                    if (interstitialShowListener != null) {
                                        interstitialShowListener.onFailure(reason);
                                    }
                                }
                            });

                        } else {
                            AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
                            if (interstitialShowListener != null) {   //communicate failure back to show caller
                                interstitialShowListener.onFailure(reason);
                            }
                        }    //end if current mediator failed
                    }
                });
            } else { //Show request was made while an ad was already showing
                AdFailureReason reason = AdFailureReason.INTERSTITIAL_ALREADY_DISPLAYING;
                AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, new Pair<String, Object>("Error", "Ad already showing"), AdLog.reasonExtra(reason));
                if (interstitialShowListener != null) {
                    interstitialShowListener.onFailure(reason);
                }
            }

        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Both mediators get every lifecycle event, standard first, so backfill providers are
        // ready when needed.
        mediator.onActivityCreated(activity, bundle);
        backfill.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mediator.onActivityStarted(activity);
        backfill.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mediator.onActivityResumed(activity);
        backfill.onActivityResumed(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
        mediator.onActivityPaused(activity);
        backfill.onActivityPaused(activity);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mediator.onActivityStopped(activity);
        backfill.onActivityStopped(activity);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        mediator.onActivitySaveInstanceState(activity, bundle);
        backfill.onActivitySaveInstanceState(activity, bundle);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mediator.onActivityDestroyed(activity);
        backfill.onActivityDestroyed(activity);

    }


    /**
     * Wraps the caller's optional listener so every show path logs, clears currentlyShowing on
     * dismiss or failure, and forwards only when a listener was given.
     */
    private class ManagerShowListener implements InterstitialProviderShowListener {
        @Nullable
        InterstitialShowListener wrappedListener;

        private ManagerShowListener(@Nullable InterstitialShowListener interstitialShowListener) {
            wrappedListener = interstitialShowListener;
        }

        @Override
        public void onInterstitialShown() {
            AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAYED);
            if (wrappedListener != null) {
                wrappedListener.onInterstitialShown();
            }
        }

        @Override
        public void onInterstitialDismissed() {
            AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISMISSED);
            // Cleared before forwarding so a listener that shows another ad from
            // onInterstitialFinished isn't refused.
            currentlyShowing = false;
            if (wrappedListener != null) {
                wrappedListener.onInterstitialFinished();
            }
        }


        @Override
        public void onRemoveAds(Context context) {
            // Sent as a local broadcast, so only receivers registered inside this app see it.
            Intent intent = new Intent("com.cydero.ads.remove_ads");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        }

        @Override
        public void onFailure(AdFailureReason reason) {
            AdLog.log(SystemLayer.SYSTEM, AdNetwork.None, AdType.INTERSTITIAL, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(reason));
            currentlyShowing = false;
            if (wrappedListener != null) {
                wrappedListener.onFailure(reason);
            }
        }
    }
}
