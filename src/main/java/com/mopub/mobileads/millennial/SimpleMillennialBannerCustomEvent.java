/*
 * Loads a Millennial Media banner for MoPub. loadBanner resolves an APID and a pixel size, builds
 * an MMAdView and requests an ad, and the inner MillennialRequestListener turns the SDK's
 * completion or failure into calls on the MoPub banner listener. The listener and the view are
 * kept in fields so those later callbacks can reach them, and onInvalidate detaches the request
 * listener from the view. The APID and size come from server extras when all three are usable.
 * Otherwise the APID comes from AdConfig's Millennial settings, and the size comes from the extras
 * or a 320x50 fallback.
 */
package com.mopub.mobileads.millennial;

import android.content.Context;
import android.location.Location;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.Log;
import com.mopub.mobileads.MPMillennialBannerCustomEvent;
import com.mopub.mobileads.MoPubErrorCode;
import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

/**
 * Custom event class for Millennial Media banner advertisements.
 */
class SimpleMillennialBannerCustomEvent extends CustomEventBanner {
    /**
     * Server-extras key for the APID. It is read only when extrasAreValid passes, which also needs
     * both size keys to parse.
     */
    public static final String APID_KEY = "adUnitID";
    /**
     * Width and height keys hold decimal integer strings. A missing or non-numeric value makes
     * extrasAreValid fail.
     */
    public static final String AD_WIDTH_KEY = "adWidth";
    public static final String AD_HEIGHT_KEY = "adHeight";

    /**
     * Saved so that MillennialRequestListener callbacks, which arrive after loadBanner returns,
     * can report success or failure.
     */
    private CustomEventBanner.CustomEventBannerListener mBannerListener;
    /**
     * Created in loadBanner. It is handed to onBannerLoaded as the banner view, and its listener
     * is cleared in onInvalidate.
     */
    private MMAdView mMillennialAdView;

    private static final String TAG = SimpleMillennialBannerCustomEvent.class.getCanonicalName();

    @Override
    protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {

        mBannerListener = customEventBannerListener;

        String apid;
        int width;
        int height;

        // Example: extras with adUnitID x, adWidth 300 and adHeight 250 pass, giving a 300x250
        // banner with APID x.
        if (extrasAreValid(serverExtras)) {
            apid = serverExtras.get(APID_KEY);
            width = Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
            height = Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));
        } else {
            // The extras failed validation, but the sizes may still be usable. For example,
            // adWidth 300 and adHeight 250 with no adUnitID keep 300x250, and only the APID falls
            // back.
            try {
                width = Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
                height = Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));
            } catch (NumberFormatException e) {
                // Integer.parseInt throws NumberFormatException for null as well, so a missing key
                // lands here just like a non-numeric one. If the width fails, the height is never
                // parsed and both take the fallback.
                MoPubBannerAdLogger.logNetworkLogAdLogEvent(MPMillennialBannerCustomEvent.class,
                        "missing ad width/ ad height from server extras.  This can happen if millennial is accessed from outside of MoPub.");
                // The 320x50 fallback is used whenever either dimension cannot be parsed.
                width = 320;
                height = 50;
            }
            // Any validation failure takes the APID from configuration, even when adUnitID was
            // present but a size was bad.
            apid = AdConfig.get(Millennial.class).getBannerApid();
        }
        // Every SDK setup step and the request sit in one try. Any exception, including a
        // ClassCastException from a location extra that is not a Location, is logged and reported
        // as NETWORK_INVALID_STATE instead of propagating.
        try {
            // The SDK is initialized with this context before the view is created, and broadcast
            // events are then switched off.
            MMSDK.initialize(context);
            MMSDK.setBroadcastEvents(false);
            mMillennialAdView = new MMAdView(context);
            mMillennialAdView.setApid(apid);

            mMillennialAdView.setWidth(width);
            mMillennialAdView.setHeight(height);
            // The listener is attached before getAd, so completion and failure callbacks have
            // somewhere to go.
            mMillennialAdView.setListener(new MillennialRequestListener());
            // The location extra is optional. When it is absent, the request is built without
            // setting a user location.
            Location location = (Location) localExtras.get("location");
            if (location != null) {
                // setUserLocation is called on MMRequest itself, before the request object below
                // is created.
                MMRequest.setUserLocation(location);
            }
            mMillennialAdView.setMMRequest(new MMRequest());
            mMillennialAdView.setId(MMSDK.getDefaultAdId());
            // Starts the request. The outcome arrives later through MillennialRequestListener
            // rather than as a return value.
            mMillennialAdView.getAd();
        } catch (Exception e) {
            MoPubBannerAdLogger.logNetworkLogAdLogEvent(MPMillennialBannerCustomEvent.class, e.getMessage());
            Log.e(TAG, "Error in Millennial banner", e);
            // Reports through the listener argument. mBannerListener holds the same object,
            // assigned at the top of this method.
            customEventBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
        }
    }

    /**
     * Checks only that both sizes parse and that the APID key is present; the APID value itself is
     * not examined. Sizes such as 0 or negative numbers also pass, because parseInt accepts them.
     */
    private boolean extrasAreValid(Map<String, String> serverExtras) {
        try {
            Integer.parseInt(serverExtras.get(AD_WIDTH_KEY));
            Integer.parseInt(serverExtras.get(AD_HEIGHT_KEY));
        } catch (NumberFormatException e) {
            return false;
        }
        return serverExtras.containsKey(APID_KEY);
    }

    @Override
    protected void onInvalidate() {
        // Does nothing if loadBanner never reached view creation, since mMillennialAdView is then
        // null.
        if (mMillennialAdView != null) {
            mMillennialAdView.setListener(null);
        }
    }

    /**
     * Listener methods for Millennial
     */
    class MillennialRequestListener implements RequestListener {

        /**
         * Called in response to a successful ad request.
         */
        @Override
        public void requestCompleted(final MMAd mmAd) {
            Log.d("MoPub", "Millennial banner request completed");
            // Uses the view stored by loadBanner as the loaded banner, not the MMAd argument.
            mBannerListener.onBannerLoaded(mMillennialAdView);
        }

        /**
         * Called in response to an ad request failure. Maps the Millennial
         * error code to a MoPub error code.
         */
        @Override
        public void requestFailed(final MMAd mmAd, final MMException e) {
            // 17: the ad was already loaded
            if (e.getCode() == 17) {
                // Code 17 is checked before the switch and reported as a load rather than a
                // failure, using the stored view.
                Log.d("MoPub", "Millennial banner ad was already loaded...");
                mBannerListener.onBannerLoaded(mMillennialAdView);
            } else {
                Log.d("MoPub", "Millennial banner ad failed.");

                MoPubErrorCode errorCode;
                // Mapping: 10 gives NETWORK_TIMEOUT and 14 gives NETWORK_NO_FILL. Codes 11, 15,
                // 100 and any unlisted code give UNSPECIFIED, and the remaining listed codes give
                // NETWORK_INVALID_STATE. Example: code 14 reaches the case 14 arm, and the banner
                // fails with NETWORK_NO_FILL.
                switch (e.getCode()) {
                    case 1:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 2:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 3:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 10:
                        errorCode = MoPubErrorCode.NETWORK_TIMEOUT;
                        break;
                    case 11:
                        errorCode = MoPubErrorCode.UNSPECIFIED;
                        break;
                    case 12:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 13:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 14:
                        errorCode = MoPubErrorCode.NETWORK_NO_FILL;
                        break;
                    case 15:
                        errorCode = MoPubErrorCode.UNSPECIFIED;
                        break;
                    case 16:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 17:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 20:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 21:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 22:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 23:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 24:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 25:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 26:
                        errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                        break;
                    case 100:
                        errorCode = MoPubErrorCode.UNSPECIFIED;
                        break;
                    // Unlisted codes such as 4 or 18 fall through to here and map to UNSPECIFIED.
                    default:
                        errorCode = MoPubErrorCode.UNSPECIFIED;
                }
                // The SDK's message is logged against MPMillennialBannerCustomEvent before the
                // failure is reported, matching the logging done in loadBanner.
                MoPubBannerAdLogger.logNetworkLogAdLogEvent(MPMillennialBannerCustomEvent.class, e.getMessage());
                mBannerListener.onBannerFailed(errorCode);
            }
        }

        /**
         * Called in response to a single tap on an ad.
         */
        @Override
        public void onSingleTap(final MMAd mmAd) {
        }

        /**
         * Called in response to an overlay being launched for this ad.
         */
        @Override
        public void MMAdOverlayLaunched(final MMAd mmAd) {
        }

        /**
         * Called in response to an overlay being closed for this ad.
         */
        @Override
        public void MMAdOverlayClosed(final MMAd mmAd) {
        }

        /**
         * Called while the ad is being cached.
         */
        @Override
        public void MMAdRequestIsCaching(final MMAd mmAd) {
        }
    }
}
