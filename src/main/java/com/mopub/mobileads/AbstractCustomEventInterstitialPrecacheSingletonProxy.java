/*
 * Makes proxy instances of the same concrete subclass share one underlying interstitial, so an ad
 * precached by one instance can be shown through another. A static map keyed by runtime class
 * holds one Precacher per subclass. Each Precacher owns the underlying interstitial, its loading
 * state and the set of listeners that proxies have registered. Proxy calls to load, show and
 * invalidate are routed to that Precacher, which fans each callback from its single persistent
 * listener out to every registered listener. initializeWithActivity precaches a configured list of
 * subclasses one after another.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.robotilities.ClassUtils;
import com.cydero.robotilities.CurrentActivitySource;
import com.renvifen.core.ads.config.AdConfig;
import com.renvifen.core.ads.config.InterstitialPrecacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * This class is used to decorate any PROXIED {@link CustomEventInterstitial} as a SINGLETON
 * <p/>
 * ALL instances of {@link AbstractCustomEventInterstitialPrecacheSingletonProxy} of the same PROXIED {@link CustomEventInterstitial} class will always
 * act as a single underlying {@link CustomEventInterstitial} of the PROXIED {@link CustomEventInterstitial} class
 * <p/>
 * To accomplish this, the {@link AbstractCustomEventInterstitialPrecacheSingletonProxy} keeps a static map of all
 * subclass definitions (classes derived from {@link AbstractCustomEventInterstitialPrecacheSingletonProxy}) to
 * {@link Precacher}s, where each {@link Precacher} maintains
 * a single underlying {@link CustomEventInterstitial}, the current state of that {@link CustomEventInterstitial}, and a set
 * of {@link CustomEventInterstitial.CustomEventInterstitialListener}s that are waiting to be notified
 * of the state of the underlying {@link CustomEventInterstitial}.
 */
public abstract class AbstractCustomEventInterstitialPrecacheSingletonProxy extends AbstractCustomEventInterstitialProxy {
    private static final String TAG = AbstractCustomEventInterstitialPrecacheSingletonProxy.class.getCanonicalName();

    /**
     * Shared by all subclasses. Each entry maps a concrete proxy subclass to its Precacher, so two
     * instances of one subclass resolve to the same Precacher and two different subclasses never
     * share one. It is created lazily by the getter below and is never cleared here.
     */
    private static Map<Class<? extends AbstractCustomEventInterstitialPrecacheSingletonProxy>, Precacher> sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap;

    /**
     * Lets each callback of the persistent listener hand
     * dispatchCustomEventInterstitialListenerAction a single step to repeat for every registered
     * listener, instead of writing the loop six times.
     */
    interface CustomEventInterstitialListenerAction {
        public void doActionForCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener);
    }

    /**
     * Lazily creates the static map on first use. Although this is an instance method, it reads
     * and writes the static field, so the first call from any instance sets up the map for all of
     * them.
     */
    @NotNull
    public Map<Class<? extends AbstractCustomEventInterstitialPrecacheSingletonProxy>, Precacher> getSharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap() {
        if (sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap == null) {
            sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap = new HashMap<Class<? extends AbstractCustomEventInterstitialPrecacheSingletonProxy>, Precacher>();
        }
        return sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap;
    }

    /**
     * IDLE means nothing is loaded or the last ad was shown. LOADING means a load is in flight.
     * READY means an ad can be shown. FAILED means the last load reported failure.
     */
    public enum PrecacherLoadingState {IDLE, LOADING, READY, FAILED}

    /**
     * The {@link Precacher} is an object which maintains an underlying {@link CustomEventInterstitial} instance
     * of the derived class defintion of {@link AbstractCustomEventInterstitialPrecacheSingletonProxy}.
     * The {@link Precacher} keeps track of the registered {@link CustomEventInterstitial.CustomEventInterstitialListener}s
     * from all {@link AbstractCustomEventInterstitialPrecacheSingletonProxy}s.
     */
    private class Precacher {
        /**
         * Drives the switch in loadInterstitial. It is changed by reloadInterstitial, by
         * showInterstitial, by the persistent listener's loaded, failed and shown callbacks, and
         * it is reset to IDLE whenever a new underlying interstitial is created.
         */
        private PrecacherLoadingState precacherLoadingState = PrecacherLoadingState.IDLE;
        /**
         * Created once and reused for every reload, so every underlying load reports to the same
         * object, and that object forwards to the whole listener set.
         */
        private CustomEventInterstitialListener persistentCustomEventInterstitialListener;
        /**
         * Listeners from every proxy instance of this subclass. Because it is a HashSet, adding
         * the same listener twice keeps one entry, and the order of notification is not defined.
         */
        private Set<CustomEventInterstitialListener> customEventInterstitialListenerSet;
        private TestableCustomEventInterstitial testableCustomEventInterstitial;

        public PrecacherLoadingState getPrecacherLoadingState() {
            return precacherLoadingState;
        }

        /**
         * Creates the underlying interstitial on demand through
         * internalGetUnderlyingTestableCustomEventInterstitial. Precacher is an inner class, so
         * that call runs on the proxy instance that first created this Precacher. A newly created
         * interstitial has loaded nothing yet, so the state goes back to IDLE.
         */
        @NotNull
        public TestableCustomEventInterstitial getTestableCustomEventInterstitial() {
            if(testableCustomEventInterstitial == null) {
                testableCustomEventInterstitial = internalGetUnderlyingTestableCustomEventInterstitial();
                precacherLoadingState = PrecacherLoadingState.IDLE;
            }
            return testableCustomEventInterstitial;
        }

        @NotNull
        private Set<CustomEventInterstitialListener> getCustomEventInterstitialListenerSet() {
            if(customEventInterstitialListenerSet == null) {
                customEventInterstitialListenerSet = new HashSet<CustomEventInterstitialListener>();
            }
            return customEventInterstitialListenerSet;
        }

        /**
         * Lazily builds the listener handed to the underlying interstitial. Loaded, failed and
         * shown first update precacherLoadingState and then notify all registered listeners.
         * Clicked, leave-application and dismissed only forward the event and leave the state
         * unchanged.
         */
        private CustomEventInterstitialListener getPersistentCustomEventInterstitialListener() {
            if (persistentCustomEventInterstitialListener == null) {
                persistentCustomEventInterstitialListener = new CustomEventInterstitialListener() {
                    @Override
                    public void onInterstitialLoaded() {
                        // The state is set before dispatching, so a listener that reacts by
                        // calling loadInterstitial again takes the READY branch and is told at
                        // once, instead of starting another load.
                        precacherLoadingState = PrecacherLoadingState.READY;

                        dispatchCustomEventInterstitialListenerAction(new CustomEventInterstitialListenerAction() {
                            @Override
                            public void doActionForCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
                                customEventInterstitialListener.onInterstitialLoaded();
                            }
                        });

                    }

                    @Override
                    public void onInterstitialFailed(final MoPubErrorCode moPubErrorCode) {
                        // FAILED makes the next loadInterstitial call start a fresh reload rather
                        // than wait.
                        precacherLoadingState = PrecacherLoadingState.FAILED;

                        dispatchCustomEventInterstitialListenerAction(new CustomEventInterstitialListenerAction() {
                            @Override
                            public void doActionForCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
                                customEventInterstitialListener.onInterstitialFailed(moPubErrorCode);
                            }
                        });
                    }

                    @Override
                    public void onInterstitialShown() {
                        // Once an ad has been shown it cannot be shown again, so a later
                        // loadInterstitial starts a new load from IDLE.
                        precacherLoadingState = PrecacherLoadingState.IDLE;

                        dispatchCustomEventInterstitialListenerAction(new CustomEventInterstitialListenerAction() {
                            @Override
                            public void doActionForCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
                                customEventInterstitialListener.onInterstitialShown();
                            }
                        });
                    }

                    // Clicks, leaving the application and dismissal do not change the loading
                    // state.
                    @Override
                    public void onInterstitialClicked() {
                        dispatchCustomEventInterstitialListenerAction(new CustomEventInterstitialListenerAction() {
                            @Override
                            public void doActionForCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
                                customEventInterstitialListener.onInterstitialClicked();
                            }
                        });
                    }

                    @Override
                    public void onLeaveApplication() {
                        dispatchCustomEventInterstitialListenerAction(new CustomEventInterstitialListenerAction() {
                            @Override
                            public void doActionForCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
                                customEventInterstitialListener.onLeaveApplication();
                            }
                        });
                    }

                    @Override
                    public void onInterstitialDismissed() {
                        dispatchCustomEventInterstitialListenerAction(new CustomEventInterstitialListenerAction() {
                            @Override
                            public void doActionForCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
                                customEventInterstitialListener.onInterstitialDismissed();
                            }
                        });
                    }
                };
            }
            return persistentCustomEventInterstitialListener;
        }

        /**
         * Runs the given action once for each listener currently in the set. When the set is
         * empty, the event is dropped.
         */
        private void dispatchCustomEventInterstitialListenerAction(CustomEventInterstitialListenerAction customEventInterstitialListenerAction) {
            Set<CustomEventInterstitialListener> customEventInterstitialListenerSet = getCustomEventInterstitialListenerSet();
            for (CustomEventInterstitialListener customEventInterstitialListener : customEventInterstitialListenerSet) {
                customEventInterstitialListenerAction.doActionForCustomEventInterstitialListener(customEventInterstitialListener);
            }
        }

        /**
         * Registers the caller first, so whatever this call starts or waits on, its result reaches
         * the caller through the set. For example, if proxy A loads while the state is IDLE, a
         * reload starts and the state becomes LOADING. If proxy B then loads, it is only
         * registered. When the ad loads, both A and B receive onInterstitialLoaded.
         */
        public void loadInterstitial(Context context,
                                     CustomEventInterstitialListener customEventInterstitialListener,
                                     Map<String, Object> localExtras,
                                     Map<String, String> serverExtras) {
            registerCustomEventInterstitialListener(customEventInterstitialListener);

            switch (precacherLoadingState) {
                case IDLE:
                    reloadInterstitial(context, localExtras, serverExtras);
                    break;
                case LOADING:
                    break;
                case READY:
                    // The ad is already cached, so the caller is told at once and no network
                    // request is made. Because it was also registered, it will receive later
                    // events too.
                    customEventInterstitialListener.onInterstitialLoaded();
                    break;
                case FAILED:
                    reloadInterstitial(context, localExtras, serverExtras);
                    break;
            }
        }

        /**
         * Shows only from READY and silently ignores the call in any other state. It sets IDLE
         * directly, because the shown callback may not arrive, and a second call must not show the
         * same ad again.
         */
        public void showInterstitial() {
            if(precacherLoadingState == PrecacherLoadingState.READY) {
                testableCustomEventInterstitial.showInterstitial();
                precacherLoadingState = PrecacherLoadingState.IDLE;
            }
        }

        /**
         * Always discards the current underlying interstitial and loads a new one. Any ad it held
         * is invalidated, even one that another proxy was waiting for.
         */
        private void reloadInterstitial(Context context,
                                        Map<String, Object> localExtras,
                                        Map<String, String> serverExtras) {
            clearInterstitial();

            persistentCustomEventInterstitialListener = getPersistentCustomEventInterstitialListener();
            // Because the field was just cleared, this builds a fresh instance and resets the
            // state to IDLE.
            TestableCustomEventInterstitial testableCustomEventInterstitial = getTestableCustomEventInterstitial();

            // LOADING is set before the load call. If the underlying interstitial reports loaded
            // or failed synchronously from inside loadInterstitial, its READY or FAILED value is
            // kept rather than overwritten by LOADING afterwards.
            precacherLoadingState = PrecacherLoadingState.LOADING;

            testableCustomEventInterstitial.loadInterstitial(context, persistentCustomEventInterstitialListener, localExtras, serverExtras);
        }

        /**
         * Invalidates the old instance before dropping it, so it can release its resources. If
         * nothing was created yet, nothing happens.
         */
        private void clearInterstitial() {
            if (testableCustomEventInterstitial != null) {
                testableCustomEventInterstitial.onInvalidate();
                testableCustomEventInterstitial = null;
            }
        }

        private void registerCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
            Set<CustomEventInterstitialListener> customEventInterstitialListenerSet = getCustomEventInterstitialListenerSet();
            customEventInterstitialListenerSet.add(customEventInterstitialListener);
        }

        /**
         * Removing a listener that is not registered, or is null, leaves the set unchanged.
         */
        private void unregisterCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
            Set<CustomEventInterstitialListener> customEventInterstitialListenerSet = getCustomEventInterstitialListenerSet();
            customEventInterstitialListenerSet.remove(customEventInterstitialListener);
        }
    }

    /**
     * Looks up the Precacher by this object's runtime class and creates it on the first request
     * for that class. For example, the first instance of a subclass X creates X's Precacher, and
     * every later X instance gets that same object back.
     */
    @NotNull
    public Precacher getPrecacher() {
        Class<? extends AbstractCustomEventInterstitialPrecacheSingletonProxy> thisClass = getClass();
        Map<Class<? extends AbstractCustomEventInterstitialPrecacheSingletonProxy>, Precacher> sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap = getSharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap();
        Precacher precacher;
        if (!sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap.containsKey(thisClass)) {
            precacher = new Precacher();
            sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap.put(thisClass, precacher);
        } else {
            precacher = sharedAbstractCustomEventInterstitialPrecacheSingletonProxyToPrecacherMap.get(thisClass);
        }
        return precacher;
    }

    /**
     * Remembers the listener passed to loadInterstitial, so that onInvalidate can remove exactly
     * that listener from the shared set.
     */
    private CustomEventInterstitialListener customEventInterstitialListener;

    /**
     * Returns the single instance shared by all proxies of this subclass, not a per-instance one,
     * and creates it if none exists yet.
     */
    @Override
    @NotNull
    protected TestableCustomEventInterstitial getUnderlyingTestableCustomEventInterstitial() {
        Precacher precacher = getPrecacher();
        return precacher.getTestableCustomEventInterstitial();
    }

    /**
     * These four overrides go through getUnderlyingTestableCustomEventInterstitial rather than the
     * inherited field. The field is never set on this path, and the call also creates the shared
     * instance if it is missing.
     */
    @Override
    public boolean doesInternalDismissWork() {
        TestableCustomEventInterstitial testableCustomEventInterstitial = getUnderlyingTestableCustomEventInterstitial();
        return testableCustomEventInterstitial.doesInternalDismissWork();
    }

    @Override
    public void internalDismiss() {
        TestableCustomEventInterstitial testableCustomEventInterstitial = getUnderlyingTestableCustomEventInterstitial();
        testableCustomEventInterstitial.internalDismiss();
    }

    @Override
    public boolean doesSetShouldFailWork() {
        TestableCustomEventInterstitial testableCustomEventInterstitial = getUnderlyingTestableCustomEventInterstitial();
        return testableCustomEventInterstitial.doesSetShouldFailWork();
    }

    @Override
    public void setShouldFail(boolean shouldFail) {
        TestableCustomEventInterstitial testableCustomEventInterstitial = getUnderlyingTestableCustomEventInterstitial();
        testableCustomEventInterstitial.setShouldFail(shouldFail);
    }

    /**
     * Only detaches this proxy's listener. The shared underlying interstitial stays loaded, so
     * other proxies of the same subclass, or a later one, can still show the cached ad.
     */
    @Override
    protected void onInvalidate() {
        Precacher precacher = getPrecacher();
        precacher.unregisterCustomEventInterstitialListener(customEventInterstitialListener);
    }

    /**
     * Delegates to the Precacher, which shows only when the shared ad is READY.
     */
    @Override
    protected void showInterstitial() {
        Precacher precacher = getPrecacher();
        precacher.showInterstitial();
    }

    /**
     * Does not call the superclass version. Context, listener and extras go straight to the
     * Precacher, and only the listener is kept here, for onInvalidate.
     */
    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {
        this.customEventInterstitialListener = customEventInterstitialListener;

        Precacher precacher = getPrecacher();
        precacher.loadInterstitial(context, customEventInterstitialListener, localExtras, serverExtras);
    }

    /**
     * Precaches ads for the subclass names returned by the InterstitialPrecacher config, strictly
     * one at a time. It does nothing when the activity is null, or when no named class can be
     * instantiated.
     */
    public static void initializeWithActivity(Activity activity) {
        if (activity != null) {
            final CurrentActivitySource currentActivitySource = new CurrentActivitySource(activity);

            InterstitialPrecacher interstitialPrecacher = AdConfig.get(InterstitialPrecacher.class);
            List<String> initialPrecacheNetworkClassNames = interstitialPrecacher.getInitialPrecacheNetworkClassNames();
            final List<AbstractCustomEventInterstitialPrecacheSingletonProxy> abstractCustomEventInterstitialPrecacheSingletonProxyList = new ArrayList<AbstractCustomEventInterstitialPrecacheSingletonProxy>();


            // The same empty extras maps are passed to every load in the chain.
            final Map<String, Object> localExtras = new HashMap<String, Object>();
            final Map<String, String> serverExtras = new HashMap<String, String>();

            // Drives the chain: any load result, loaded or failed, moves on to the next proxy.
            // Show, click, leave and dismiss events need no action here.
            final CustomEventInterstitialListener customEventInterstitialListener = new CustomEventInterstitialListener() {
                @Override
                public void onInterstitialLoaded() {
                    loadNextAd();
                }

                @Override
                public void onInterstitialFailed(MoPubErrorCode moPubErrorCode) {
                    loadNextAd();
                }

                @Override
                public void onInterstitialShown() {
                }

                @Override
                public void onInterstitialClicked() {
                }

                @Override
                public void onLeaveApplication() {
                }

                @Override
                public void onInterstitialDismissed() {
                }

                // Takes the head of the list and loads it with this same listener, so each result
                // triggers the next load until the list is empty.
                private void loadNextAd() {
                    if(abstractCustomEventInterstitialPrecacheSingletonProxyList.size() > 0) {
                        MoPubInterstitialAdLogger.logInterstitialAdLogEvent(MoPubInterstitialAdLogger.LogType.PROXY_LIFECYCLE, "loading next precache ad");
                        AbstractCustomEventInterstitialPrecacheSingletonProxy abstractCustomEventInterstitialPrecacheSingletonProxy = abstractCustomEventInterstitialPrecacheSingletonProxyList.remove(0);
                        // Later loads take their context from currentActivitySource rather than
                        // the activity that was passed in.
                        final Activity currentActivity = currentActivitySource.getActivity();
                        abstractCustomEventInterstitialPrecacheSingletonProxy.loadInterstitial(currentActivity, this, localExtras, serverExtras);
                    } else {
                        MoPubInterstitialAdLogger.logInterstitialAdLogEvent(MoPubInterstitialAdLogger.LogType.PROXY_LIFECYCLE, "done with ad precache");
                    }
                }
            };

            AbstractCustomEventInterstitialPrecacheSingletonProxy firstAbstractCustomEventInterstitialPrecacheSingletonProxy = null;
            for(String initialPrecacheNetworkClassName : initialPrecacheNetworkClassNames) {
                Timber.d("performing initial precache for network with class name %s", initialPrecacheNetworkClassName);
                try {
                    // A name that is not a subclass makes asSubclass throw ClassCastException,
                    // which is not caught here.
                    Class<? extends AbstractCustomEventInterstitialPrecacheSingletonProxy> newAbstractCustomEventInterstitialPrecacheSingletonProxySubclass = Class.forName(initialPrecacheNetworkClassName).asSubclass(AbstractCustomEventInterstitialPrecacheSingletonProxy.class);
                    AbstractCustomEventInterstitialPrecacheSingletonProxy abstractCustomEventInterstitialPrecacheSingletonProxy = ClassUtils.createInstance(newAbstractCustomEventInterstitialPrecacheSingletonProxySubclass);
                    // A null result from createInstance is skipped, so that name is left out of
                    // the chain.
                    if(abstractCustomEventInterstitialPrecacheSingletonProxy != null) {
                        if(firstAbstractCustomEventInterstitialPrecacheSingletonProxy == null) {
                            firstAbstractCustomEventInterstitialPrecacheSingletonProxy = abstractCustomEventInterstitialPrecacheSingletonProxy;
                        }
                        abstractCustomEventInterstitialPrecacheSingletonProxyList.add(abstractCustomEventInterstitialPrecacheSingletonProxy);
                        MoPubInterstitialAdLogger.logProxyLifecycleAdLogEvent(newAbstractCustomEventInterstitialPrecacheSingletonProxySubclass, "precache first ad instantiated");
                    }
                } catch (ClassNotFoundException e) {
                    // A missing class is reported and skipped, and the loop continues with the
                    // remaining names.
                    e.printStackTrace();
                }
            }

            // Starts the chain with the first proxy that could be created. Later loads are
            // triggered only by its callbacks.
            if(firstAbstractCustomEventInterstitialPrecacheSingletonProxy != null) {
                firstAbstractCustomEventInterstitialPrecacheSingletonProxy.loadInterstitial(activity, customEventInterstitialListener, localExtras, serverExtras);
            }
        }
    }
}
