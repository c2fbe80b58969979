/*
 * Loads an Amazon interstitial for MoPub, then shows it on demand. loadInterstitial stores the
 * listener and picks and registers the app key. It creates the InterstitialAd with a listener that
 * passes load, failure and dismissal on to MoPub, and requests the ad with geolocation on.
 * showInterstitial uses the interstitialAd and listener fields set during that load.
 */
package com.mopub.mobileads.amazon;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitialAdFailoverManager;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBAInterstitialCustomEvent;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

import timber.log.Timber;

public class SimpleAmazonInterstitialCustomEvent extends TestableCustomEventInterstitial {

    private static final String TAG = SimpleAmazonInterstitialCustomEvent.class.getCanonicalName();
    private static final String AD_UNIT_ID_KEY = "adUnitID";
    Activity activity;
    /**
     * Kept so showInterstitial can report shown events after loadInterstitial returns.
     */
    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener;
    InterstitialAd interstitialAd;

    private String getAppKey() {
        Amazon config = AdConfig.get(Amazon.class);
        return config.getAppKey();
    }

    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Stored before the Activity check, so it is set even when the load fails at once.
        this.customEventInterstitialListener = customEventInterstitialListener;
        if (!(context instanceof Activity)) {
            Timber.e("Amazon interstitial ads require an Activity to work");
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            activity = (Activity) context;
            String key;
            // Unlike the banner, this checks serverExtras for null; null or missing adUnitID both
            // fall back to the config key.
            if (serverExtras != null && serverExtras.containsKey(AD_UNIT_ID_KEY)) {
                key = serverExtras.get(AD_UNIT_ID_KEY);
            } else {
                key = getAppKey();
            }

            // Registered before the InterstitialAd is created and loaded, so the request uses this
            // key.
            AdRegistration.setAppKey(key);

            interstitialAd = new InterstitialAd(activity);

            AdListener adListener = new DefaultAdListener() {

                @Override
                public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                    customEventInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void onAdFailedToLoad(final Ad ad, final AdError adError) {
                    AdError.ErrorCode amazonErrorCode = adError.getCode();
                    String amazonErrorMessage = adError.getMessage();
                    String errorPrefix = "";
                    MoPubErrorCode errorCode = MoPubErrorCode.UNSPECIFIED;
                    // Unlisted Amazon codes keep UNSPECIFIED and an empty prefix. Example:
                    // INTERNAL_ERROR with message "m" logs "internal error: m" and reports
                    // NETWORK_INVALID_STATE.
                    switch (amazonErrorCode) {
                        case NETWORK_ERROR:
                            errorPrefix = "network error";
                            errorCode = MoPubErrorCode.NETWORK_TIMEOUT;
                            break;
                        case NO_FILL:
                            errorPrefix = "no fill";
                            errorCode = MoPubErrorCode.NETWORK_NO_FILL;
                            break;
                        case INTERNAL_ERROR:
                            errorPrefix = "internal error";
                            errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            break;
                        case REQUEST_ERROR:
                            errorPrefix = "network error";
                            errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            break;
                    }
                    // The failure is logged before MoPub is told about it.
                    MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(WBAInterstitialCustomEvent.class, errorPrefix + ": " + amazonErrorMessage);
                    customEventInterstitialListener.onInterstitialFailed(errorCode);
                }

                @Override
                public void onAdDismissed(Ad ad) {
                    customEventInterstitialListener.onInterstitialDismissed();
                }
            };
            interstitialAd.setListener(adListener);

            AdTargetingOptions options = new AdTargetingOptions();
            // Geolocation is turned on for interstitial requests only; the banner leaves it off.
            options.enableGeoLocation(true);
            interstitialAd.loadAd(options);
            // Logged right after the request is started, before any load callback can arrive.
            MoPubInterstitialAdLogger.logInternalLoadLogEvent(WBAInterstitialCustomEvent.class);
        }
    }

    @Override
    protected void showInterstitial() {
        if (!interstitialAd.isLoading()) {
            if (interstitialAd.showAd()) {
                customEventInterstitialListener.onInterstitialShown();
            } else {
                customEventInterstitialListener.onInterstitialShown();
                MoPubInterstitialAdFailoverManager.handleFailover();
            }
        }
    }

    @Override
    protected void onInvalidate() {
        // Only the Activity reference is cleared; the ad and the listener fields are kept.
        activity = null;
    }
}
