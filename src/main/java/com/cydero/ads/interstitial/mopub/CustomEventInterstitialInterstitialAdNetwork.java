/*
 * Base class for interstitial networks backed by a CustomEventInterstitial subclass, which
 * concrete subclasses name through getCustomEventInterstitialSubclass. internalLoadAd builds a new
 * instance by reflection and passes it the current activity, the shared listener and the extras
 * through CustomEventInterstitialWrapper. The listener routes the interstitial's callbacks back to
 * this network. internalShowAd shows the current instance, and internalInvalidateAd invalidates it
 * and drops the reference.
 */
package com.cydero.ads.interstitial.mopub;

import android.app.Activity;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.CustomEventInterstitialWrapper;
import com.cydero.ads.interstitial.InterstitialAdNetwork;
import com.cydero.robotilities.ActivitySource;
import com.cydero.robotilities.ClassUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CustomEventInterstitialInterstitialAdNetwork extends InterstitialAdNetwork {
	private static final String   TAG                   = CustomEventInterstitialInterstitialAdNetwork.class.getCanonicalName();

    protected CustomEventInterstitial customEventInterstitial;
	/**
	 * Both maps start empty and are passed to every load; this class never adds entries.
	 */
	private Map<String, Object>   localExtras           = new HashMap<String, Object>();
	private Map<String, String>   serverExtras          = new HashMap<String, String>();

    /**
     * A single listener serves every instance this network loads, forwarding to this network.
     */
    protected InterstitialAdNetworkCustomEventInterstitialListener customEventInterstitialListener = new InterstitialAdNetworkCustomEventInterstitialListener(this);


	protected CustomEventInterstitialInterstitialAdNetwork(@NotNull ActivitySource activitySource, @NotNull InterstitialAdNetwork.Listener listener) {
		super(activitySource, listener);
	}

	// region InterstitialAdNetwork partial implementation

	@Override
	public String   getName()                 { return getClass().getCanonicalName(); }

	@Override
	public void     internalLoadAd() {
        Activity activity = getActivity();
		// Without an activity, failure is reported and no instance is created.
		if (activity == null) {
			onLoadingFailure(getClass().getCanonicalName() + ": no activity");
		} else {
            customEventInterstitial = createCustomEventInterstitialSubclassInstance();

			if (customEventInterstitial == null) {
				// The failure message names both this network class and the class it could not
				// create.
				onLoadingFailure(getClass().getCanonicalName() + ": failed to create " + getCustomEventInterstitialSubclass().getCanonicalName() + " instance.");
			} else {
                CustomEventInterstitialWrapper.callLoadInterstitial(customEventInterstitial, activity, customEventInterstitialListener, localExtras, serverExtras);
			}
		}
	}

	@Override
	public void     internalInvalidateAd() {
        clearCustomEvent();
    }

    @Override
	public void     internalShowAd() {
        // Does nothing unless an instance exists, that is, after a load and before invalidation.
        if (customEventInterstitial != null) {
            CustomEventInterstitialWrapper.callShowInterstitial(customEventInterstitial);
        }
	}

	// endregion

	// region CustomEventInterstitial creation

	public abstract Class<? extends CustomEventInterstitial> getCustomEventInterstitialSubclass();
	@Nullable
	protected CustomEventInterstitial createCustomEventInterstitialSubclassInstance() {
        Class<? extends CustomEventInterstitial> customEventInterstitialSubclass = getCustomEventInterstitialSubclass();
        CustomEventInterstitial testableCustomEventInterstitial = ClassUtils.createInstance(customEventInterstitialSubclass);

        return testableCustomEventInterstitial;
	}

    protected void clearCustomEvent() {
        // Invalidates before dropping the reference; later calls do nothing until the next load.
        if (customEventInterstitial != null) {
            CustomEventInterstitialWrapper.callOnInvalidate(customEventInterstitial);
            customEventInterstitial = null;
        }
    }

	// endregion
}
