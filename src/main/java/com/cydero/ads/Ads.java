package com.cydero.ads;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.cydero.ads.interstitial.medrect.MedrectConfig;
import com.cydero.ads.manager.impls.AdManagerConfigImpl;
import com.cydero.ads.manager.impls.AdManagerImpl;
import com.cydero.ads.manager.interfaces.AdManager;
import com.cydero.ads.manager.interfaces.AdManagerConfig;
import com.cydero.ads.networks.NetworkConfig;
import com.cydero.ads.networks.Providers;
import com.cydero.ads.offerwall.interfaces.OfferWallListener;
import com.cydero.ads.utils.analytics.TitanAdLogger;
import com.cydero.ads.utils.keywords.KeywordStore;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.robotilities.CurrentActivitySource;

import org.jetbrains.annotations.Nullable;

/**
 * <h2>Ads</h2>
 * <p>
 * The ads library's entry point. Call {@link #init} from the first activity's onCreate, before
 * super.onCreate, so that the ad manager sees that activity's creation; then load and show ads
 * through the static methods here, on the UI thread.
 * </p>
 */
public class Ads {

    /**
     * One static instance, so every init registers the same logger object.
     */
    private static final TitanAdLogger titanAdLogger = new TitanAdLogger();

    private static Application application;
    private static CurrentActivitySource currentActivitySource;
    private static AdManager adManager;

    /**
     * Sets up the providers and the ad manager for the enabled ad types. Called again, it replaces
     * the ad manager; the providers are set up once per process.
     */
    public static void init(Activity activity,
                            boolean bannersEnabled,
                            boolean interstitialsEnabled,
                            boolean incentivizedEnabled,
                            boolean offerWallEnabled,
                            MedrectConfig medrectConfig,
                            NetworkConfig networkConfig) {
        // A repeated init removes the old manager's lifecycle callbacks and the old activity
        // source, so they stop receiving lifecycle events.
        if (adManager != null) {
            application.unregisterActivityLifecycleCallbacks(adManager);
            currentActivitySource.destroy();
        }
        application = activity.getApplication();
        currentActivitySource = new CurrentActivitySource(application);

        AdManagerConfig config = new AdManagerConfigImpl(bannersEnabled, interstitialsEnabled,
                incentivizedEnabled, offerWallEnabled, medrectConfig, networkConfig);
        // The mediators copy the providers when they are built, so the providers come first.
        Providers.init(application, config);
        AdManagerImpl manager = new AdManagerImpl().init(application, config);
        // Before the activity's creation reaches the manager: the incentivized and offer wall
        // mediators add the Fyber provider then.
        Providers.initActivityDependentProviders(activity, config, manager.getKeywordStore());
        application.registerActivityLifecycleCallbacks(manager);
        adManager = manager;

        // addLogger skips a logger already present, so a repeated init does not log each entry
        // twice.
        AdLog.addLogger(titanAdLogger);
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * The activity most recently resumed.
     */
    @Nullable
    public static Activity getCurrentActivity() {
        // Needs init first, since the source is null until then.
        return currentActivitySource.getActivity();
    }

    /**
     * Every ad method below needs init first, since adManager is null until then.
     */
    public static KeywordStore getKeywordStore() {
        return adManager.getKeywordStore();
    }

    public static void placeBannerAd(Activity activity, FrameLayout container, @Nullable BannerListener listener) {
        adManager.placeBannerAd(activity, container, listener);
    }

    public static void loadInterstitialAd(Activity activity, @Nullable InterstitialLoadListener listener) {
        adManager.loadInterstitialAd(activity, listener);
    }

    public static void showInterstitialAd(Activity activity, @Nullable InterstitialShowListener listener) {
        adManager.showInterstitialAd(activity, listener);
    }

    public static void loadIncentivizedAd(Activity activity, @Nullable IncentivizedLoadListener listener) {
        adManager.loadIncentivizedAd(activity, listener);
    }

    public static void showIncentivizedAd(Activity activity, @Nullable IncentivizedShowListener listener) {
        adManager.showIncentivizedAd(activity, listener);
    }

    /**
     * Shows an incentivized ad on the current activity with no listener: if none is ready, one is
     * loaded and then shown.
     */
    public static void showIncentivizedAd() {
        // The activity is null if none has been resumed since init.
        showIncentivizedAd(getCurrentActivity(), null);
    }

    public static boolean isIncentivizedAvailable() {
        return adManager.isIncentivizedAvailable();
    }

    public static void showOfferWall(Activity activity, @Nullable OfferWallListener listener) {
        adManager.showOfferWall(activity, listener);
    }
}
