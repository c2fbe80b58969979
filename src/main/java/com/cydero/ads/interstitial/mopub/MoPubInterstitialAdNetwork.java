/*
 * Runs an InterstitialAdNetwork on MoPub's own MoPubInterstitial; subclasses supply the ad unit
 * and keywords. Each internal load destroys any earlier MoPubInterstitial, then builds a new one
 * for the current activity, adds the shared listener and the class-wide local extras, and calls
 * load. MoPub callbacks go through one lazily built InterstitialAdListener into an
 * InterstitialAdNetworkCustomEventInterstitialListener constructed with this network. Showing
 * resets the state to IDLE.
 */
package com.cydero.ads.interstitial.mopub;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.cydero.ads.interstitial.InterstitialAdNetwork;
import com.cydero.robotilities.ActivitySource;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class MoPubInterstitialAdNetwork extends InterstitialAdNetwork {

    private static final String TAG = MoPubInterstitialAdNetwork.class.getCanonicalName();

    private MoPubInterstitial.InterstitialAdListener interstitialAdListener;
    private MoPubInterstitial moPubInterstitial;
    /**
     * Static map shared by every instance and subclass, so putLocalExtra and removeLocalExtra
     * affect each MoPubInterstitial that is created later, whatever its ad unit.
     */
    private static Map<String, Object> localExtras = new HashMap<>();

    private InterstitialAdNetworkCustomEventInterstitialListener customEventInterstitialListener = new InterstitialAdNetworkCustomEventInterstitialListener(this);


    protected MoPubInterstitialAdNetwork(@NotNull ActivitySource activitySource, @NotNull Listener listener) {
        super(activitySource, listener);
    }

    @Override
    public String getName() {
        // With ad unit "abc" this gives "MoPub interstitial ads (abc)".
        final String ad_unit = getAdUnit();

        return String.format("MoPub interstitial ads (%s)", ad_unit);
    }

    // InterstitialAdNetwork overrides

    @Override
    public void internalLoadAd() {
        Activity activity = getActivity();

        // With no activity to attach to, the ad is invalidated instead of loaded.
        if (activity == null) {
            invalidateAd();
        } else {
            // The previous MoPubInterstitial is destroyed before it is replaced, so each network
            // owns at most one live instance.
            if (null != moPubInterstitial) {
                moPubInterstitial.destroy();
            }

            moPubInterstitial = createMoPubInterstitial(activity);

            String keywords = getKeywords();

            moPubInterstitial.setKeywords(keywords);
            moPubInterstitial.load();
        }
    }

    @Override
    public void internalInvalidateAd() {

    }

    @Override
    public void internalShowAd() {
        // Expects an earlier internalLoadAd to have created moPubInterstitial. The state goes back
        // to IDLE right after show is called, not when the ad is dismissed.
        moPubInterstitial.show();

        state = State.IDLE;
    }

    public abstract String getAdUnit();

    public abstract String getKeywords();

    public static void putLocalExtra(String key, Object value) {
        localExtras.put(key, value);
    }

    public static void removeLocalExtra(String key) {
        localExtras.remove(key);
    }

    private MoPubInterstitial createMoPubInterstitial(Activity activity) {
        String ad_unit = getAdUnit();
        // Assigns the field as well as returning it, so the field already points at the new
        // instance before internalLoadAd assigns the return value.
        moPubInterstitial = new MoPubInterstitial(activity, ad_unit);
        String keywords = getKeywords();

        moPubInterstitial.setKeywords(keywords);

        // The same listener object is reused for every MoPubInterstitial this network creates.
        interstitialAdListener = getInterstitialAdListener();

        moPubInterstitial.setInterstitialAdListener(interstitialAdListener);

        moPubInterstitial.setLocalExtras(localExtras);

        return moPubInterstitial;
    }

    private MoPubInterstitial.InterstitialAdListener getInterstitialAdListener() {
        if (interstitialAdListener == null) {
            // Each callback ignores the MoPubInterstitial argument and forwards the event, with
            // its error code on failure, to the shared relay listener.
            interstitialAdListener = new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                    customEventInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                    customEventInterstitialListener.onInterstitialFailed(moPubErrorCode);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {
                    customEventInterstitialListener.onInterstitialShown();
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                    customEventInterstitialListener.onInterstitialClicked();
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                    customEventInterstitialListener.onInterstitialDismissed();
                }
            };
        }

        return interstitialAdListener;
    }
}
