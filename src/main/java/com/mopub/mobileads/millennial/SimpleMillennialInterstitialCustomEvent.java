/*
 * Loads and shows a Millennial Media interstitial inside MoPub's custom-event interstitial
 * framework. loadInterstitial picks the placement id from the server extras or from the app's ad
 * config, initializes the Millennial SDK once per process, builds an MMInterstitial with a new
 * request and a listener, and starts a fetch. The SDK's callbacks become calls on the stored
 * framework listener: shown, dismissed, loaded or failed. showInterstitial displays the ad only
 * when the SDK reports one is available, and onInvalidate detaches the listener. loadInterstitial
 * must run first, because showInterstitial dereferences the interstitial it creates.
 */
package com.mopub.mobileads.millennial;

import android.content.Context;
import android.location.Location;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.Log;
import com.mopub.mobileads.MPMillennialInterstitialCustomEvent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

public class SimpleMillennialInterstitialCustomEvent extends TestableCustomEventInterstitial {
    private MMInterstitial mMillennialInterstitial;
    /**
     * Static, so one flag is shared by every instance in the process; it is set before
     * MMSDK.initialize runs, so later loads skip initialization even if that call throws.
     */
    private static boolean mmsdkInitialized = false;
    /**
     * Server-extras key whose presence decides whether the placement id comes from the server or
     * from AdConfig.
     */
    public static final String APID_KEY = "adUnitID";
    /**
     * Kept in a field so the SDK callbacks and the catch block can reach it; each load replaces
     * the previous listener.
     */
    private CustomEventInterstitial.CustomEventInterstitialListener mInterstitialListener;

    private static final String TAG = SimpleMillennialInterstitialCustomEvent.class.getCanonicalName();

    private void initializeMMSDKIfNotInitialized(Context context) {
        if (!mmsdkInitialized) {
            mmsdkInitialized = true;
            MMSDK.initialize(context);
            MMSDK.setBroadcastEvents(false);
        }
    }

    @Override
    protected void loadInterstitial(final Context context,
                                    final CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
                                    final Map<String, Object> localExtras,
                                    final Map<String, String> serverExtras) {

        // Stored first so the catch block below can report a failure on this listener.
        mInterstitialListener = customEventInterstitialListener;
        final String apid;

        // Only the key's presence is checked, so a key mapped to null still wins and a null apid
        // is passed to setApid.
        if (extrasAreValid(serverExtras)) {
            apid = serverExtras.get(APID_KEY);
        } else {
            apid = AdConfig.get(Millennial.class).getInterstitialApid();
        }

        try {
            initializeMMSDKIfNotInitialized(context);

            // The location is optional; when it is present it is set through MMRequest's static
            // setter rather than on the request built below.
            Location location = (Location) localExtras.get("location");

            if (location != null) {
                MMRequest.setUserLocation(location);
            }

            // Each load builds a new MMInterstitial and replaces any earlier one held in the
            // field.
            mMillennialInterstitial = new MMInterstitial(context);
            mMillennialInterstitial.setMMRequest(new MMRequest());
            mMillennialInterstitial.setApid(apid);

            mMillennialInterstitial.setListener(new RequestListener() {

                @Override
                public void MMAdOverlayLaunched(MMAd ad) {
                    Log.d("MoPub", "Showing Millennial interstitial ad.");
                    mInterstitialListener.onInterstitialShown();
                }

                @Override
                public void MMAdRequestIsCaching(MMAd ad) {
                }

                @Override
                public void MMAdOverlayClosed(MMAd ad) {
                    Log.d("MoPub", "Millennial interstitial ad dismissed.");
                    mInterstitialListener.onInterstitialDismissed();
                }

                @Override
                public void onSingleTap(MMAd ad) {
                }

                @Override
                public void requestCompleted(MMAd ad) {
                    Log.d("MoPub", "Millennial interstitial ad loaded.");
                    mInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void requestFailed(MMAd ad, MMException exception) {

                    // Code 17: an ad is already loaded, so report it as loaded
                    if (exception.getCode() == 17) {
                        Log.d("MoPub", "Millennial interstitial ad was already loaded...");
                        mInterstitialListener.onInterstitialLoaded();
                        return;
                    }

                    Log.d("MoPub", "Millennial interstitial ad failed.");
                    MoPubErrorCode errorCode = MoPubErrorCode.UNSPECIFIED;

                    // Maps the SDK's numeric codes to MoPub error codes, for example code 10 gives
                    // NETWORK_TIMEOUT, code 14 gives NETWORK_NO_FILL, and an unlisted code such as
                    // 99 falls to UNSPECIFIED through default.
                    switch (exception.getCode()) {
                        case 11:
                        case 15:
                        case 100:
                            errorCode = MoPubErrorCode.UNSPECIFIED;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 12:
                        case 13:
                        case 16:
                        case 17:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                            errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            break;

                        case 10:
                            errorCode = MoPubErrorCode.NETWORK_TIMEOUT;
                            break;

                        case 14:
                            errorCode = MoPubErrorCode.NETWORK_NO_FILL;
                            break;
                        default:
                            errorCode = MoPubErrorCode.UNSPECIFIED;
                            break;
                    }

                    mInterstitialListener.onInterstitialFailed(errorCode);
                    // Failures are logged under MPMillennialInterstitialCustomEvent's class, not
                    // this one.
                    MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(MPMillennialInterstitialCustomEvent.class, exception.getMessage());
                }

            });
            mMillennialInterstitial.fetch();
            // Logged right after fetch() returns, before any SDK callback has reported a result.
            MoPubInterstitialAdLogger.logInternalLoadLogEvent(MPMillennialInterstitialCustomEvent.class);
        } catch (Exception e) {
            // Any exception from SDK initialization, setup or fetch ends up here and is reported
            // to the framework as NETWORK_INVALID_STATE.
            MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(MPMillennialInterstitialCustomEvent.class, e.getMessage());
            Log.e(TAG, "Error in Millennial interstitial", e);
            MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(MPMillennialInterstitialCustomEvent.class, e.getMessage());
            mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        }
    }

    @Override
    protected void showInterstitial() {
        // When no ad is available, the only effect is a log line, and the framework listener gets
        // no callback.
        if (mMillennialInterstitial.isAdAvailable()) {
            mMillennialInterstitial.display();
        } else {
            Log.d("MoPub", "Tried to show a Millennial interstitial ad before it finished loading. Please try again.");
        }
    }

    @Override
    protected void onInvalidate() {
        // The null check lets onInvalidate run safely even if loadInterstitial never reached the
        // point where the interstitial is created.
        if (mMillennialInterstitial != null) {
            mMillennialInterstitial.setListener(null);
        }
    }

    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        // Returns true only when the key is present in the extras; the value is not checked.
        return serverExtras.containsKey(APID_KEY);
    }

}
