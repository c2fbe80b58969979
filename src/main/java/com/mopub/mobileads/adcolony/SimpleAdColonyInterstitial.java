/*
 * Serves a MoPub interstitial from the plain AdColony zone in config, through the shared
 * AdColonyManager. Loading takes one of two paths. If the manager already existed, the cached
 * availability decides at once between loaded and no fill. If this load created the manager,
 * loaded is reported only when the SDK later says the zone is available. The delegate turns the
 * outcome of each play attempt into MoPub listener calls, and showInterstitial acts only once
 * ready is set.
 */
package com.mopub.mobileads.adcolony;

import android.app.Activity;
import android.content.Context;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.TestableCustomEventInterstitial;
import com.mopub.mobileads.WBACInterstitialCustomEvent;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.renvifen.core.ads.config.AdConfig;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class SimpleAdColonyInterstitial extends TestableCustomEventInterstitial {
    public static final String TAG = "Incentive";

    private Activity activity;
    private CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener;
    private AdColonyManager.AdColonyDelegate adColonyDelegate;
    /**
     * Records whether the manager existed before this load; it decides between reporting loaded at
     * once and waiting for an availability change.
     */
    private boolean wasAdColonyManagerInitialized;

    private boolean hasShown = false;
    /**
     * Set on either load path once the zone is known to be available; showInterstitial does
     * nothing while it is false.
     */
    private boolean ready = false;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener, @Nullable Map<String, Object> localExtras, @Nullable Map<String, String> serverExtras) {
        // A context that is not an Activity fails with a configuration error, because the manager
        // is built with an Activity.
        if (!(context instanceof Activity)) {
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {
            activity = (Activity) context;
            this.customEventInterstitialListener = customEventInterstitialListener;

            // Must be read before getSharedInstance, which creates the instance and would make
            // this read always true.
            wasAdColonyManagerInitialized = AdColonyManager.initialized();

            AdColonyManager adColonyManager = AdColonyManager.getSharedInstance(activity);
            String zoneId = getZoneId();
            if (wasAdColonyManagerInitialized) {
                if (adColonyManager.availabilityForZoneId(getZoneId())) {
                    adColonyDelegate = getAdColonyDelegate();
                    adColonyManager.registerAdColonyDelegate(zoneId, adColonyDelegate);
                    adColonyManager.loadAdForZoneId(zoneId);

                    // Ready is set before loaded is reported, so a show request made from the
                    // loaded callback goes through.
                    ready = true;
                    MoPubInterstitialAdLogger.logInternalLoadLogEvent(WBACInterstitialCustomEvent.class);
                    customEventInterstitialListener.onInterstitialLoaded();
                } else {
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                }
            } else {
                // Freshly configured: loaded is reported once AdColony signals availability
                adColonyDelegate = getAdColonyDelegate();
                adColonyManager.registerAdColonyDelegate(zoneId, adColonyDelegate);
                adColonyManager.loadAdForZoneId(zoneId);

                MoPubInterstitialAdLogger.logInternalLoadLogEvent(WBACInterstitialCustomEvent.class);
            }
        }
    }

    @Override
    protected void showInterstitial() {
        // If load never set ready, the call is ignored and no listener callback follows.
        if (ready) {
            AdColonyManager adColonyManager = AdColonyManager.getSharedInstance(activity);
            adColonyManager.showAdForZoneId(getZoneId());
        }
    }

    @Override
    protected void onInvalidate() {
        AdColonyManager adColonyManager = AdColonyManager.getSharedInstance(activity);
        // Reuses the cached delegate, so the one registered at load is the one removed. On paths
        // that never registered one, a new delegate is created and unregistering it changes
        // nothing.
        adColonyDelegate = getAdColonyDelegate();
        adColonyManager.unregisterAdColonyDelegate(getZoneId(), getAdColonyDelegate());
    }

    @Override
    public void internalDismiss() {
        // Stops the playing video through the SDK; doesInternalDismissWork reports that this path
        // is available.
        AdColony.cancelVideo();
    }

    @Override
    public boolean doesInternalDismissWork() {
        return true;
    }

    private AdColonyManager.AdColonyDelegate getAdColonyDelegate() {
        if (adColonyDelegate == null) {
            adColonyDelegate = new AdColonyManager.AdColonyDelegate() {
                @Override
                public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
                    // no-op
                }

                @Override
                public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
                    // Checks run in order: no fill, then skipped or canceled, then shown; an
                    // attempt that is none of these fails as unspecified.
                    if (adColonyAd.noFill()) {
                        customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
                    }
                    else if (adColonyAd.skipped() || adColonyAd.canceled()) {
                        customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
                    }
                    else if (adColonyAd.shown()) {
                        hasShown = true;
                        // Shown and dismissed are reported back to back, because this callback
                        // comes only after the attempt has finished.
                        customEventInterstitialListener.onInterstitialShown();
                        customEventInterstitialListener.onInterstitialDismissed();
                    }
                    else {
                        customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
                    }
                }

                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward adColonyV4VCReward) {
                    // no-op
                }

                @Override
                public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
                    // Only the configured plain zone counts; events for other zones or a null zone
                    // are ignored.
                    if (available && zoneId != null && zoneId.equals(getZoneId())) {
                        // On the already-initialized path, loaded was reported inside
                        // loadInterstitial, so later availability changes must not report it
                        // again.
                        if (!wasAdColonyManagerInitialized) {
                            ready = true;
                            customEventInterstitialListener.onInterstitialLoaded();
                        }
                    }
                }
            };
        }
        return adColonyDelegate;
    }

    /**
     * Reads the zone from config on every call instead of caching it.
     */
    private static String getZoneId() {
        return AdConfig.get(AdColonyAdConfig.class).getZoneId();
    }
}
