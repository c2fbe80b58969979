package com.mopub.mobileads;

import android.content.Context;

import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;

import java.util.Map;

import timber.log.Timber;

/**
 * Base proxy that stands in for a real interstitial and forwards calls to an underlying instance
 * created by the subclass.
 */
public abstract class AbstractCustomEventInterstitialProxy extends TestableCustomEventInterstitial {
    private static final String TAG = AbstractCustomEventInterstitialProxy.class.getCanonicalName();

    /**
     * Allows decoration of the {@link CustomEventInterstitialListener} to act similar
     * to a handler between:
     *
     * <p/>
     * 1) The {@link AbstractCustomEventInterstitialProxy} and the
     * underlying "proxied" {@link TestableCustomEventInterstitial}
     * <p/>
     * 2) The user of the underlying "proxied" {@link TestableCustomEventInterstitial} and the
     * {@link AbstractCustomEventInterstitialProxy} (which has decorated the underlying "proxied" {@link TestableCustomEventInterstitial})
     */
    public class MediatingCustomEventInterstitialListener implements CustomEventInterstitialListener {
        /**
         * A null delegate is allowed; every callback then does nothing.
         */
        CustomEventInterstitialListener customEventInterstitialListener;

        public MediatingCustomEventInterstitialListener() {
        }

        public MediatingCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
            this.customEventInterstitialListener = customEventInterstitialListener;
        }

        @Override
        public void onInterstitialLoaded() {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onInterstitialFailed(MoPubErrorCode moPubErrorCode) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialFailed(moPubErrorCode);
            }
        }

        @Override
        public void onInterstitialShown() {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialShown();
            }
        }

        @Override
        public void onInterstitialClicked() {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialClicked();
            }
        }

        @Override
        public void onLeaveApplication() {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onLeaveApplication();
            }
        }

        @Override
        public void onInterstitialDismissed() {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onInterstitialDismissed();
            }
        }
    }

    private Context context;
    private CustomEventInterstitialListener customEventInterstitialListener;
    /**
     * Kept so that the wrapper passed to the underlying load stays referenced after the load call
     * returns.
     */
    private CustomEventInterstitialListener mediatingCustomEventInterstitialListener;
    private Map<String, Object> localExtras;
    private Map<String, String> serverExtras;
    /**
     * Null until getUnderlyingTestableCustomEventInterstitial or
     * loadUnderlyingCustomEventInterstitial runs. The forwarding methods below that skip the null
     * check throw NullPointerException before that.
     */
    protected TestableCustomEventInterstitial underlyingTestableCustomEventInterstitial;

    /**
     * Abstract. When implemented, should return the {@link Class} that this
     * object represents.
     *
     * @return the apparent {@link Class} that this object represents.
     */
    public abstract Class<? extends CustomEventInterstitial> getApparentClass();

    /**
     * Method that performs the logical operation that
     * retrieves the "proxied" underlying {@link TestableCustomEventInterstitial}.
     *
     * @return the "proxied" underlying {@link TestableCustomEventInterstitial}.
     */
    public abstract TestableCustomEventInterstitial internalGetUnderlyingTestableCustomEventInterstitial();

    /**
     * Method that returns the "proxied" underlying {@link TestableCustomEventInterstitial}.
     * <p/>
     * Its default implementation is to create an underlying {@link TestableCustomEventInterstitial}
     * using {@link AbstractCustomEventInterstitialProxy#internalGetUnderlyingTestableCustomEventInterstitial()}
     * and set it as {@link AbstractCustomEventInterstitialProxy#underlyingTestableCustomEventInterstitial}
     * if {@link AbstractCustomEventInterstitialProxy#underlyingTestableCustomEventInterstitial} is null.
     * <p/>
     *
     * NOTE: This method is overridden by Singleton proxy classes, like
     * {@link AbstractCustomEventInterstitialPrecacheSingletonProxy}, that need a way to cache
     * "proxied" underlying {@link TestableCustomEventInterstitial}s.
     *
     * @return the "proxied" underlying {@link TestableCustomEventInterstitial}.
     */
    protected TestableCustomEventInterstitial getUnderlyingTestableCustomEventInterstitial() {
        if (underlyingTestableCustomEventInterstitial == null) {
            underlyingTestableCustomEventInterstitial = internalGetUnderlyingTestableCustomEventInterstitial();
        }
        return underlyingTestableCustomEventInterstitial;
    }

    /**
     * Gets the {@link CustomEventInterstitialListener} instance which will be used to decorate the "proxied"
     * underlying {@link TestableCustomEventInterstitial}
     *
     * @param customEventInterstitialListener The {@link CustomEventInterstitialListener} that will be
     *                                        notified of events initiated by the underlying "proxied"
     *                                        {@link TestableCustomEventInterstitial}
     *
     * @return The {@link CustomEventInterstitialListener} instance which will be used to decorate the "proxied"
     *         underlying {@link TestableCustomEventInterstitial}
     */
    CustomEventInterstitialListener getMediatingCustomEventInterstitialListener(CustomEventInterstitialListener customEventInterstitialListener) {
        return new MediatingCustomEventInterstitialListener(customEventInterstitialListener);
    }

    /**
     * Overrides {@link TestableCustomEventInterstitial#loadInterstitial(Context, CustomEventInterstitialListener, Map, Map)}
     * to store the listener and the transformed extras for a later load of the underlying "proxied"
     * {@link TestableCustomEventInterstitial}
     */
    @Override
    protected void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {

        // Only stores the values; nothing is loaded until a subclass calls
        // loadUnderlyingCustomEventInterstitial.
        this.context = context;

        this.customEventInterstitialListener = customEventInterstitialListener;

        this.localExtras = transformLocalExtras(localExtras);
        this.serverExtras = transformServerExtras(serverExtras);
    }

    /**
     * Overrides {@link TestableCustomEventInterstitial#showInterstitial()}
     * to forward all method calls to an underlying "proxied" {@link TestableCustomEventInterstitial}
     */
    @Override
    protected void showInterstitial() {
        // Before an underlying instance exists this call does nothing.
        if (underlyingTestableCustomEventInterstitial != null) {
            underlyingTestableCustomEventInterstitial.showInterstitial();
        }
    }

    /**
     * Overrides {@link TestableCustomEventInterstitial#onInvalidate()}
     * to forward all method calls to an underlying "proxied" {@link TestableCustomEventInterstitial}
     */
    @Override
    protected void onInvalidate() {
        if (underlyingTestableCustomEventInterstitial != null) {
            underlyingTestableCustomEventInterstitial.onInvalidate();
        }
    }

    /**
     * Overrides {@link TestableCustomEventInterstitial#setShouldFail(boolean)}
     * to forward all method calls to an underlying "proxied" {@link TestableCustomEventInterstitial}
     */
    @Override
    public void setShouldFail(boolean shouldFail) {
        underlyingTestableCustomEventInterstitial.setShouldFail(shouldFail);
    }

    /**
     * Performs the logical operation to check if {@link AbstractCustomEventInterstitialProxy#setShouldFail(boolean)}
     * will work or not
     *
     * @return Returns true if the {@link AbstractCustomEventInterstitialProxy#setShouldFail(boolean)}
     * works, false otherwise.
     */
    @Override
    public boolean doesSetShouldFailWork() {
        return underlyingTestableCustomEventInterstitial.doesSetShouldFailWork();
    }

    /**
     * Performs the logical operation to dismiss the advertisement
     */
    @Override
    public void internalDismiss() {
        underlyingTestableCustomEventInterstitial.internalDismiss();
    }

    /**
     * Performs the logical operation to check if {@link AbstractCustomEventInterstitialProxy#internalDismiss()}
     * will work or not
     *
     * @return Returns true if the {@link AbstractCustomEventInterstitialProxy#internalDismiss()}
     * works, false otherwise.
     */
    @Override
    public boolean doesInternalDismissWork() {
        return underlyingTestableCustomEventInterstitial.doesInternalDismissWork();
    }

    /**
     * Must run after loadInterstitial, since it uses the listener and transformed extras that
     * loadInterstitial stored. Calling it first passes nulls.
     */
    protected void loadUnderlyingCustomEventInterstitial(Context context) {
        mediatingCustomEventInterstitialListener = getMediatingCustomEventInterstitialListener(customEventInterstitialListener);

        underlyingTestableCustomEventInterstitial = getUnderlyingTestableCustomEventInterstitial();

        underlyingTestableCustomEventInterstitial.loadInterstitial(context, mediatingCustomEventInterstitialListener, localExtras, serverExtras);
    }

    /**
     * Hook for subclasses; by default the map is passed through unchanged.
     */
    protected Map<String, Object> transformLocalExtras(Map<String, Object> localExtras) {
        return localExtras;
    }

    protected Map<String, String> transformServerExtras(Map<String, String> serverExtras) {
        return serverExtras;
    }

    /**
     * Records the given event.
     */
    public void recordEvent(String eventString) {
        // Logs under the apparent class rather than the proxy class, so log entries name the
        // network being stood in for.
        Class<? extends CustomEventInterstitial> apparentClass = getApparentClass();
        String apparentClassName = apparentClass.getCanonicalName();
        String logMessage = apparentClassName + ": " + eventString;

        MoPubInterstitialAdLogger.logNetworkLifecycleAdLogEvent(apparentClass, eventString);

        Timber.tag("AdLog").d("%s", logMessage);
    }
}
