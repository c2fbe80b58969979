/*
 * Adapts a Rhythm display ad view to the MoPub custom-event interstitial contract.
 * loadInterstitial chooses an app ID from the device type and a shared Kindle flag, builds a
 * tablet or phone ad view, attaches event and control listeners and requests an ad. The SDK's
 * later callbacks report load success, failure or clicks to the MoPub listener. showInterstitial
 * relies on the view and listener that a prior loadInterstitial stored, and onInvalidate drops the
 * view reference.
 */
package com.mopub.mobileads.rhythm;

import android.content.Context;
import android.os.Build;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.Log;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBRInterstitialCustomEvent;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.display.AdControlListener;
import com.qualara.sdk.display.AdEventListener;
import com.qualara.sdk.display.AdStatus;
import com.qualara.sdk.display.AdUnit;
import com.qualara.sdk.display.DisplayAdPlacement;
import com.qualara.sdk.display.RhythmDisplayAdView;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.ads.state.SharedAdsState;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps the ad view and the MoPub listener in fields between the load and show calls, because
 * MoPub calls these methods separately.
 */
public class SimpleRhythmInterstitialCustomEvent extends TestableCustomEventInterstitial {
    private static final String TAG = SimpleRhythmInterstitialCustomEvent.class.getCanonicalName();
    /**
     * Assigned only after the API-level check passes, so a load rejected for an old Android
     * version leaves it unchanged; showInterstitial reads it to report shown and dismissed.
     */
    CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener;
    /**
     * Replaced on every load, possibly twice per load, and set to null by onInvalidate.
     */
    private RhythmDisplayAdView rhythmDisplayAdView;

    @Override
    protected void loadInterstitial(final Context context, final CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener, final @Nullable Map<String, Object> localExtras, final @Nullable Map<String, String> serverExtras) {
        // API levels below 10 fail at once with NETWORK_NO_FILL, before any field is set or view
        // built; for example API 9 logs the version and returns.
        if (Build.VERSION.SDK_INT < 10) {
            Log.e(TAG, String.format("Rhythm SDK does not support this version of Android.  API version: %d", Build.VERSION.SDK_INT));
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            return;
        }

        // The anonymous listeners below use the final parameter directly; this field copy is what
        // showInterstitial uses later.
        this.customEventInterstitialListener = customEventInterstitialListener;

        // Any exception thrown while configuring or requesting the ad is caught below and reported
        // as NETWORK_INVALID_STATE, so the load always ends in a callback or a pending SDK
        // request.
        try {
          // isTablet is an instance method, so a view must exist before the app ID is chosen; the
          // field is overwritten below in both branches once the ID is set.
          rhythmDisplayAdView = new RhythmDisplayAdView(context, AdUnit.interstitial, DisplayAdPlacement.screenchange);
          final boolean isTablet = rhythmDisplayAdView.isTablet(context);
          Boolean isKindleBoolean = SharedAdsState.instance.get(Boolean.class, SharedAdsState.BOOLEAN_KINDLE_KEY);
            // A missing shared value counts as not Kindle, which also avoids unboxing a null
            // Boolean.
            final boolean isKindle = (isKindleBoolean == null) ? false : isKindleBoolean;

            Rhythm rhythmAdConfig = AdConfig.get(Rhythm.class);
            String appId;
            // Kindle takes precedence over tablet: a Kindle that is also a tablet gets the Kindle
            // app ID, another tablet gets the tablet ID, and everything else gets the default ID.
            if (isKindle)
                appId = rhythmAdConfig.getKindleAppId();
            else if (isTablet)
                appId = rhythmAdConfig.getTabletAppId();
            else
                appId = rhythmAdConfig.getAppId();

            // Static call, so the ID is not tied to a particular view; it runs before the view
            // that actually requests the ad is constructed.
            AdParameters.setAppId(appId);

            // Tablets get the fullPageGlossy unit and other devices the interstitial unit, both
            // with the screenchange placement.
            if (isTablet)
              rhythmDisplayAdView = new RhythmDisplayAdView(context, AdUnit.fullPageGlossy, DisplayAdPlacement.screenchange);
            else
              rhythmDisplayAdView = new RhythmDisplayAdView(context, AdUnit.interstitial, DisplayAdPlacement.screenchange);

            rhythmDisplayAdView.enableVideoCache(true);



            // Only onAdReady, onNoAdReceived and onAdClick forward to MoPub; every other callback
            // here only writes a debug log.
            final AdEventListener<RhythmDisplayAdView> adViewAdEventListener = new AdEventListener<RhythmDisplayAdView>() {
                @Override
                public void onWillRequestAd(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in onWillRequestAd(RhythmDisplayAdView).");
                }

                @Override
                public void onAdReceived(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in onAdReceived(RhythmDisplayAdView).");
                }

                @Override
                public void onAdReady(RhythmDisplayAdView adView, AdStatus status)
                {
                    Log.d("RhythmSDK", "in onAdReady(RhythmDisplayAdView).");
                    // Success is reported when the ad is ready, not when it is merely received, so
                    // MoPub will not try to show an ad that is still loading.
                    customEventInterstitialListener.onInterstitialLoaded();
                }

                @Override
                public void onNoAdReceived(RhythmDisplayAdView adView, NoAdReason reason)
                {
                    Log.d("RhythmSDK", "in onNoAdReceived(RhythmDisplayAdView).");
                    // These defaults apply to any reason the switch does not list: the failure is
                    // reported as UNSPECIFIED with an empty log message.
                    MoPubErrorCode moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
                    String adLogMessage = "";

                    // Host lookup and timeout map to NETWORK_TIMEOUT, noAd to NETWORK_NO_FILL,
                    // file, file-not-found, IO and unknown errors to UNSPECIFIED, and the
                    // remaining listed errors to NETWORK_INVALID_STATE; for example ERROR_TIMEOUT
                    // yields NETWORK_TIMEOUT with the message "timeout".
                    switch (reason) {
                        case noAd:
                            moPubErrorCode = MoPubErrorCode.NETWORK_NO_FILL;
                            adLogMessage = "no fill";
                            break;
                        case error:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "error";
                            break;
                        case ERROR_AD_DIMENSIONS_NOT_SET:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "ad dimensions not set";
                            break;
                        case ERROR_AUTHENTICATION:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "authentication error";
                            break;
                        case ERROR_BAD_URL:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "bad URL";
                            break;
                        case ERROR_CONNECT:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "could not connect";
                            break;
                        case ERROR_FAILED_SSL_HANDSHAKE:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "failed SSL handshake";
                            break;
                        case ERROR_FILE:
                            moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
                            adLogMessage = "broke due to something about a file";
                            break;
                        case ERROR_FILE_NOT_FOUND:
                            moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
                            adLogMessage = "file not found";
                            break;
                        case ERROR_HOST_LOOKUP:
                            moPubErrorCode = MoPubErrorCode.NETWORK_TIMEOUT;
                            adLogMessage = "could not look up host";
                            break;
                        case ERROR_INVALID_APPID:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "invalid app ID";
                            break;
                        case ERROR_IO:
                            moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
                            adLogMessage = "IO error";
                            break;
                        case ERROR_PROXY_AUTHENTICATION:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "proxy authentication failed";
                            break;
                        case ERROR_REDIRECT_LOOP:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "in a redirect loop";
                            break;
                        case ERROR_TIMEOUT:
                            moPubErrorCode = MoPubErrorCode.NETWORK_TIMEOUT;
                            adLogMessage = "timeout";
                            break;
                        case ERROR_TOO_MANY_REQUESTS:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "too many requests";
                            break;
                        case ERROR_UNKNOWN:
                            moPubErrorCode = MoPubErrorCode.UNSPECIFIED;
                            adLogMessage = "unknown";
                            break;
                        case ERROR_UNSUPPORTED_AUTH_SCHEME:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "unsupported auth scheme";
                            break;
                        case ERROR_UNSUPPORTED_SCHEME:
                            moPubErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                            adLogMessage = "unsupported scheme";
                            break;
                    }

                    // The reason text is logged through the shared interstitial logger before the
                    // failure reaches MoPub.
                    MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(WBRInterstitialCustomEvent.class, adLogMessage);
                    customEventInterstitialListener.onInterstitialFailed(moPubErrorCode);
                }

                @Override
                public void onAdClick(RhythmDisplayAdView adView, String URLString)
                {
                    Log.d("RhythmSDK", "in onAdClick(RhythmDisplayAdView).");
                    // The clicked URL is not passed on; MoPub only learns that a click happened.
                    customEventInterstitialListener.onInterstitialClicked();
                }

                @Override
                public void adWillExpand(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in adWillExpand(RhythmDisplayAdView).");
                }

                @Override
                public void adDidExpand(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in adDidExpand(RhythmDisplayAdView).");
                }

                @Override
                public void adWillCollapse(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in adWillCollapse(RhythmDisplayAdView).");
                }

                @Override
                public void adDidCollapse(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in adDidCollapse(RhythmDisplayAdView).");
                }

                @Override
                public void willPresentLandingPageView(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in willPresentLandingPageView(RhythmDisplayAdView).");
                }

                @Override
                public void didPresentLandingPageView(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in didPresentLandingPageView(RhythmDisplayAdView).");
                }

                @Override
                public void willDismissLandingPageView(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in willDismissLandingPageView(RhythmDisplayAdView).");
                }

                @Override
                public void didDismissLandingPageView(RhythmDisplayAdView adView)
                {
                    Log.d("RhythmSDK", "in didDismissLandingPageView(RhythmDisplayAdView).");
                }
            };

            // Pinning and dismissal requests are only logged; MoPub's dismissed callback comes
            // from showInterstitial instead.
            final AdControlListener adControlListener = new AdControlListener() {
              @Override
              public void onAdPinned(final RhythmDisplayAdView adView) {
                Log.d("RhythmSDK", "in onAdPinned(RhythmDisplayAdView).");
              }

              @Override
              public void onAdUnpinned(final RhythmDisplayAdView adView) {
                Log.d("RhythmSDK", "in onAdUnpinned(RhythmDisplayAdView).");
              }

              @Override
              public void onAdDidRequestDismissal(RhythmDisplayAdView adView) {
                Log.d("RhythmSDK", "in onAdDidRequestDismissal(RhythmDisplayAdView).");
              }
            };

            // Listeners are attached before requestNewAd so that callbacks raised by the request
            // reach them.
            rhythmDisplayAdView.setAdEventListener(adViewAdEventListener);
            rhythmDisplayAdView.setAdControlListener(adControlListener);

            rhythmDisplayAdView.requestNewAd();

            // Logs that the request was issued, not that an ad arrived; readiness is reported
            // later through onAdReady.
            MoPubInterstitialAdLogger.logInternalLoadLogEvent(WBRInterstitialCustomEvent.class);
        } catch (Exception e) {
            MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(WBRInterstitialCustomEvent.class, e.getMessage());
            Log.e(TAG, "Error in Rhythm", e);
            // Setup failures go to the listener parameter, the same object stored in the field
            // earlier when the version check passed.
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        }
    }

    @Override
    protected void showInterstitial() {

        try {
            // Shown and dismissed are reported back to back only when showAsTakeover returns true;
            // on false MoPub hears nothing. An exception, such as a null view when no load
            // succeeded or after onInvalidate, is only logged and no listener callback is made.
            if (rhythmDisplayAdView.showAsTakeover()) {
                customEventInterstitialListener.onInterstitialShown();

                customEventInterstitialListener.onInterstitialDismissed();
            }
        } catch (Exception e) {
            MoPubInterstitialAdLogger.logNetworkLogAdLogEvent(WBRInterstitialCustomEvent.class, e.getMessage());
            Log.e(TAG, "Error in Rhythm", e);
        }
    }

    @Override
    protected void onInvalidate() {
        // Dropping the reference makes a later showInterstitial throw inside its try, where it is
        // only logged; the listeners set on the view are not detached here.
        if (rhythmDisplayAdView != null) rhythmDisplayAdView = null;
    }
}
