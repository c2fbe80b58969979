package com.renvifen.core.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.mobileads.AbstractBannerFailoverManager;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.Log;
import com.mopub.mobileads.MoPubClassAliasRegistrar;
import com.mopub.mobileads.MoPubInterstitialAdFailoverManager;
import com.mopub.mobileads.rb.RBSimpleBannerFailoverManager;
import com.cydero.ads.incentivized.IncentivizedAdManager;
import com.cydero.ads.interstitial.mopub.MoPubInterstitialAdLogger;
import com.cydero.ads.state.SharedAdsState;
import com.cydero.robotilities.CurrentActivitySource;
import com.renvifen.core.ads.config.AdConfig;
import com.renvifen.core.ads.log.MoPubLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry point for MoPub ads: banners, interstitials and incentivized ads, including banner and interstitial failover.
 */
public class MoPubClient {

    /*
     * Constants
     */
    private static final String TAG = MoPubClient.class.getCanonicalName();

    /*
     * Singleton
     */
    private static MoPubClient sharedClient = null;

    /*
     * Instance variables
     */
    private CoreIncentivizedAdManager coreIncentivizedAdManager;
    private CoreInterstitialAdManager coreInterstitialAdManager;
    private CoreMoPubBypassInterstitialAdManager coreMoPubBypassInterstitialAdManager;
    private MoPubBannerAdManager bannerAdManager;
    private CurrentActivitySource currentActivitySource;
    private boolean override;
    private boolean bannerAdsEnabled;
    private boolean interstitialAdsEnabled;
    private AbstractBannerFailoverManager bannerFailoverManager;

    /*
     * MoPub Ad network code.
     */

    public interface MoPub {
        String getControllerId();
        String getBannerId();
        String getFullscreenId();
        String getOverrideInterstitialAdNetworkClassName();
    }


    /*
     * Public static method
     */
    @NotNull
    public static String getMoPubAdUnit() {
        MoPub moPubConfig = AdConfig.get(MoPub.class);
        return moPubConfig == null ? "" : moPubConfig.getControllerId();
    }

    @NotNull
    public static String getMoPubBannerAdUnit() {
        final MoPub moPubConfig = AdConfig.get(MoPub.class);
        // Unlike getMoPubAdUnit, this assumes AdConfig returns a MoPub config; a missing one fails
        // here.
        return emptyIfNull(moPubConfig.getBannerId());
    }

    public static String getOverrideInterstitialAdNetworkClassName() {
        final MoPub moPubConfig = AdConfig.get(MoPub.class);
        // Called from the constructor, so the config must already be readable once
        // AdConfig.setContext has run.
        return emptyIfNull(moPubConfig.getOverrideInterstitialAdNetworkClassName());
    }

    /**
     * Maps both null and "" to "", so callers never receive null.
     */
    private static String emptyIfNull(String string) {
        return (TextUtils.isEmpty(string) ? "" : string);
    }

    /**
     * @param adDisplayListener the AdDisplayListener to receive interstitial ad callbacks
     */
    public static void setAdDisplayListener(AdDisplayListener adDisplayListener) {
        // Unlike the other entry points this does not check sharedClient, and
        // coreInterstitialAdManager is created only when interstitials are enabled, so it must be
        // called after setup with interstitials on.
        sharedClient.coreInterstitialAdManager.setAdDisplayListener(adDisplayListener);
        // The bypass manager exists only when override is true, so it receives the listener only
        // then.
        if (sharedClient.override) {
            sharedClient.coreMoPubBypassInterstitialAdManager.setAdDisplayListener(adDisplayListener);
        }
    }

    /**
     *
     * @param incentivizedAdManagerDelegate the IncentivizedAdManager.Delegate to receive incentivized ad callbacks
     */
    public static void setIncentivizedAdManagerDelegate(IncentivizedAdManager.Delegate incentivizedAdManagerDelegate) {
        if (sharedClient!= null) {
            sharedClient.coreIncentivizedAdManager.setDelegate(incentivizedAdManagerDelegate);
        }
    }

    /**
     * Only the first setup call builds the client; later calls, even with another activity or
     * other flags, are ignored.
     */
    public static void setupSharedClientWithInterstitialAdActivity(Activity interstitialAdActivity) {
        if (sharedClient == null) {

            sharedClient = new MoPubClient(interstitialAdActivity);

    	}
    }

    /**
     * A variation of setupSharedClientWithInterstitialAdActivity() for initialization where banner
     * ads will never be needed.
     */
    public static void setupSharedClientForInterstitialAdsWithInterstitialAdActivity(Activity interstitialAdActivity) {
        if (sharedClient == null) {
        	sharedClient = new MoPubClient(interstitialAdActivity, false, true);
    	}
    }

    private MoPubClient(Activity activity) {
        this(activity, true, true);
    }

    private MoPubClient(Activity activity, boolean bannersEnabled, boolean interstitialsEnabled) {
        AdConfig.setContext(activity);
        currentActivitySource = new CurrentActivitySource(activity);
        bannerAdsEnabled = bannersEnabled;
        interstitialAdsEnabled = interstitialsEnabled;
        MoPubClassAliasRegistrar.registerClassAliases();

        Log.registerLogger(new MoPubLogger());

        // Missing keys read as false, so MoPub logging is on only when test mode or debug mode is
        // explicitly true.
        final Boolean isTestMode = SharedAdsState.instance.get(Boolean.class, SharedAdsState.BOOLEAN_TEST_MODE_KEY);
        final Boolean isDebugMode = SharedAdsState.instance.get(Boolean.class, SharedAdsState.BOOLEAN_DEBUG_MODE_KEY);
        Log.setLogsEnabled((isTestMode == null ? false : isTestMode) || (isDebugMode == null ? false : isDebugMode));

        coreIncentivizedAdManager = new CoreIncentivizedAdManager();

        if (interstitialsEnabled) {
            String className = getOverrideInterstitialAdNetworkClassName();

            // Use the bypass manager only when the configured override class is present
            try {
                // Class.forName throws ClassNotFoundException when the class is absent, leaving
                // override false so every load and show goes through the MoPub manager.
                Class<?> overrideClass = Class.forName(className);
                // asSubclass throws ClassCastException for a class that is not a
                // CustomEventInterstitial; only ClassNotFoundException is caught, so that case
                // escapes the constructor.
                overrideClass.asSubclass(CustomEventInterstitial.class);

                coreMoPubBypassInterstitialAdManager = new CoreMoPubBypassInterstitialAdManager(activity);
                override = true;
            } catch(ClassNotFoundException e) {
                override = false;
            }

            // Installs a process-wide failover instance whose callbacks go back to the static
            // methods, which read sharedClient.
            MoPubInterstitialAdFailoverManager.setSharedInstance(new MoPubInterstitialAdFailoverManager() {

                @Override
                public void showFailoverInterstitialAd() {
                    MoPubClient.handleInterstitialAdFailure();
                }

                @Override
                public void invalidateFailover() {
                    MoPubClient.invalidateInterstitialFailover();
                }
            });
            coreInterstitialAdManager = new CoreInterstitialAdManager(activity);

            // With both kinds enabled, the first interstitial load is postponed until the first
            // banner load attempt; with interstitials alone it is loaded right away, once
            // sharedClient (which loadInterstitialAd reads) is this client.
            if (bannersEnabled) {
                MoPubBannerAdManager.MoPubBannerAdManagerDelegate moPubBannerAdManagerDelegate = new MoPubBannerAdManager.MoPubBannerAdManagerDelegate() {
                    @Override
                    public void onTriedToLoadFirstBanner() {
                           MoPubClient.loadInterstitialAd();
                           //precache interstitial ad for next time.
                    }
                };
                bannerFailoverManager = new RBSimpleBannerFailoverManager(activity);
                bannerAdManager = new MoPubBannerAdManager(activity, moPubBannerAdManagerDelegate);
            } else {
                sharedClient = this;
                loadInterstitialAd();
            }
        } else if (bannersEnabled) {
            MoPubBannerAdManager.MoPubBannerAdManagerDelegate moPubBannerAdManagerDelegate = new MoPubBannerAdManager.MoPubBannerAdManagerDelegate() {
                @Override
                public void onTriedToLoadFirstBanner() {
                }
            };
            bannerFailoverManager = new RBSimpleBannerFailoverManager(activity);
            bannerAdManager = new MoPubBannerAdManager(activity, moPubBannerAdManagerDelegate);
        }
    }

    /*
     * Incentivized Ad Methods
     */

    /**
     * Loads an incentivized ad for the current activity. Does NOT show the incentivized ad after loading it.
     */
    public static void loadIncentivizedAd() {
        if (sharedClient != null) {
            final Activity activity = sharedClient.currentActivitySource.getActivity();
            sharedClient.coreIncentivizedAdManager.loadIncentivizedAd(activity);
        }
    }

    /**
     * Shows the incentivized ad that has been loaded.
     */
    public static void showIncentivizedAd() {
        if (sharedClient != null) {
            sharedClient.coreIncentivizedAdManager.showIncentivizedAd();
        }
    }

    /**
     * Loads an incentivized ad for the current activity and shows it once it is loaded.
     */
    public static void loadAndShowIncentivizedAd() {
        if (sharedClient != null) {
            final Activity activity = sharedClient.currentActivitySource.getActivity();
            sharedClient.coreIncentivizedAdManager.loadIncentivizedAd(activity, true);
        }
    }

    /*
     * Banner Ad Methods
     */

    /**
     * Places the banner into the given view group, if banner ads are enabled.
     */
    public static void placeBanner(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        if (sharedClient != null && sharedClient.bannerAdsEnabled) {
        	// The bannerAdsEnabled check guards the dereference, since bannerAdManager is created
        	// exactly when banners are enabled.
        	sharedClient.bannerAdManager.placeBanner(activity, viewGroup, layoutParams);
        }
    }

    /**
     * Removes the banner from the given view group, if banner ads are enabled.
     */
    public static void removeBanner(ViewGroup viewGroup) {
        if (sharedClient != null && sharedClient.bannerAdManager != null && sharedClient.bannerAdsEnabled) {
        	sharedClient.bannerAdManager.removeBanner(viewGroup);
        }
    }

    @NotNull
    public static Activity getBannerAdActivity() {
        	// Requires a shared client with banners enabled; there is no null check.
        	return sharedClient.bannerAdManager.getActivity();
    }

    /**
     * Loads a banner ad, if banner ads are enabled.
     */
    public static void loadBannerAd() {
        if (sharedClient != null && sharedClient.bannerAdsEnabled) {
        	sharedClient.bannerAdManager.loadBannerAd();
        }
    }

    /**
     * Hides the banner ad view, if banner ads are enabled.
     */
    public static void hideBannerAdView() {
        if (sharedClient != null && sharedClient.bannerAdsEnabled) {
        	sharedClient.bannerAdManager.hideBannerAdView();
        }
    }

    /**
     *
     * @return the banner ad view, or null if there is no shared client or banner ads are disabled
     */
    public static View getBannerAdView() {
        return (sharedClient == null || !sharedClient.bannerAdsEnabled ? null : sharedClient.bannerAdManager.getBannerAdView());
    }

    /*
     * Interstitial Ad Methods
     */

    /**
     * Does nothing.
     */
    public static void latePrecacheInterstitialAd() {
    }

    /**
     * Loads an interstitial ad through the bypass manager when an override network is present, otherwise through MoPub.
     */
    public static void loadInterstitialAd() {
        if (sharedClient != null && sharedClient.interstitialAdsEnabled) {
            if (sharedClient.override) {
                sharedClient.coreMoPubBypassInterstitialAdManager.load();
            } else {
                sharedClient.coreInterstitialAdManager.load();
                // Only the MoPub path clears any pending failover on a new load; the bypass path
                // leaves it as it is.
                invalidateInterstitialFailover();
            }
        }
    }

    /**
     * Shows an interstitial ad through the bypass manager when an override network is present, otherwise through MoPub.
     */
    public static void showInterstitialAd() {
        if (sharedClient != null && sharedClient.interstitialAdsEnabled) {
            if (sharedClient.override) {
                sharedClient.coreMoPubBypassInterstitialAdManager.show();
            } else {
                sharedClient.coreInterstitialAdManager.show();
            }
        }
    }

    /**
     * Called from the failover manager installed in the constructor; it assumes interstitials are
     * enabled, since coreInterstitialAdManager is otherwise null.
     */
    public static void handleInterstitialAdFailure() {
        Log.d(TAG, "in handleInterstitialAdFailure().");
        String message = "failover triggered";
        MoPubInterstitialAdLogger.logMoPubLifecycleAdLogEvent(message);
        sharedClient.coreInterstitialAdManager.handleFailover();
    }

    public static void invalidateInterstitialFailover() {
        sharedClient.coreInterstitialAdManager.invalidateFailover();
    }

    /**
     * Assumes banners are enabled, since bannerAdManager and bannerFailoverManager are set only
     * then.
     */
    public static void handleBannerAdFailure() {
        Log.d(TAG, "in handleBannerAdFailure().");

        AbstractBannerFailoverManager.BannerFailoverListener failoverListener = sharedClient.bannerAdManager.getBannerFailoverListener();

        sharedClient.bannerFailoverManager.showFailoverBannerAd(failoverListener);
    }

    /*
     * Miscellaneous Ad Methods
     */
    /**
     * Puts MoPub targeting keyword information into the MoPubKeywords class.
     *
     * @param key (String)
     * @param value (String)
     */
    public static void putMoPubKeyword(String key, String value) {
        MoPubKeywords.put(key, value);
    }

    /**
     * Does nothing.
     */
    public static void destroySharedClient() {
    }

    /*
     * Miscellaneous
     */
    public static boolean isInitialized() {
        return (sharedClient != null);
    }

    @Nullable
    public static Activity getInterstitialAdActivity() {
        // coreInterstitialAdManager is null when the client was built without interstitials, so
        // this returns null in that case.
        return sharedClient == null || sharedClient.coreInterstitialAdManager == null ? null : sharedClient.coreInterstitialAdManager.getActivity();
    }

}
