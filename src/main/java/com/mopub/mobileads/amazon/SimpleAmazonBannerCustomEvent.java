/*
 * Loads a fixed 320x50 Amazon banner for MoPub and passes the SDK's callbacks to the MoPub banner
 * listener. loadBanner picks the app key and registers it. It then builds the AdLayout, attaches a
 * listener that maps Amazon load errors to MoPubErrorCode values, and starts the request. The
 * AdLayout is kept in a field so the loaded callback can hand it to MoPub as the banner view and
 * onInvalidate can destroy it.
 */
package com.mopub.mobileads.amazon;

import android.app.Activity;
import android.content.Context;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.WBABannerCustomEvent;
import com.cydero.ads.banner.mopub.MoPubBannerAdLogger;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

public class SimpleAmazonBannerCustomEvent extends CustomEventBanner {

    private static final String TAG = SimpleAmazonBannerCustomEvent.class.getCanonicalName();
    private static final String AD_UNIT_ID_KEY = "adUnitID";
    /**
     * Set only once loadBanner reaches the Activity branch; it stays null otherwise.
     */
    AdLayout adLayout;

    /**
     * Reads the key from the Amazon config registered with AdConfig; used only when the server
     * extras carry no adUnitID.
     */
    private String getAppKey() {
        Amazon config = AdConfig.get(Amazon.class);
        return config.getAppKey();
    }

    @Override
    protected void loadBanner(Context context, final CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // A non-Activity context fails at once with ADAPTER_CONFIGURATION_ERROR, and no request is
        // made.
        if (!(context instanceof Activity)) {
            customEventBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            Activity activity = (Activity) context;
            String key;
            // A server-supplied adUnitID wins over the config key, e.g. extras {adUnitID: "X"}
            // give key "X".
            if (serverExtras.containsKey(AD_UNIT_ID_KEY)) {
                key = serverExtras.get(AD_UNIT_ID_KEY);
            } else {
                key = getAppKey();
            }

            // The key is registered before the AdLayout is built and loaded, so the request uses
            // it.
            AdRegistration.setAppKey(key);

            adLayout = new AdLayout(activity, AdSize.SIZE_320x50);

            AdListener adListener = new DefaultAdListener() {
                @Override
                public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                    // Hands the stored layout to MoPub as the banner view.
                    customEventBannerListener.onBannerLoaded(adLayout);
                }

                @Override
                public void onAdExpanded(Ad ad) {
                    customEventBannerListener.onBannerExpanded();
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                    customEventBannerListener.onBannerCollapsed();
                }

                @Override
                public void onAdFailedToLoad(final Ad ad, final AdError adError) {
                    AdError.ErrorCode amazonErrorCode = adError.getCode();
                    String amazonErrorMessage = adError.getMessage();
                    String errorPrefix = "";
                    MoPubErrorCode errorCode = MoPubErrorCode.UNSPECIFIED;
                    // Amazon codes not listed keep UNSPECIFIED and an empty prefix, so the log
                    // line starts with ": ". Example: NO_FILL with message "m" reports
                    // NETWORK_NO_FILL and logs "no fill: m".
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
                    // Here the failure is reported before it is logged; the interstitial logs
                    // first.
                    customEventBannerListener.onBannerFailed(errorCode);
                    MoPubBannerAdLogger.logNetworkLogAdLogEvent(WBABannerCustomEvent.class, errorPrefix + ": "+ amazonErrorMessage);
                }
            };
            // The listener is attached before loadAd so that no callback is missed.
            adLayout.setListener(adListener);

            // Default targeting options only; geolocation is not enabled here.
            AdTargetingOptions options = new AdTargetingOptions();
            adLayout.loadAd(options);
        }
    }

    @Override
    protected void onInvalidate() {
        // The null check covers invalidation after a non-Activity load or before any load.
        if (adLayout != null) {
            adLayout.destroy();
        }
    }
}
