/*
 * Serves banner and interstitial requests under the StartApp name while handing all ad work to a
 * MopubMediator built from the config's MoPub ids. The constructor initialises the StartApp SDK
 * first. After that, each load, show and banner request is logged as a StartApp event and passed
 * with its listener unchanged to the mediator, which answers on that listener. Activity resume and
 * pause are forwarded to the mediator as well, on top of the otherwise empty lifecycle callbacks
 * this class extends.
 */
package com.cydero.ads.networks.startapp;

import android.app.Activity;
import android.content.Context;

import com.cydero.ads.banner.interfaces.BannerAdProvider;
import com.cydero.ads.banner.interfaces.BannerProviderListener;
import com.cydero.ads.interstitial.interfaces.InterstitialAdProvider;
import com.cydero.ads.interstitial.interfaces.InterstitialInvalidationListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderLoadListener;
import com.cydero.ads.interstitial.interfaces.InterstitialProviderShowListener;
import com.cydero.ads.networks.mopub.MopubMediator;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;
import com.startapp.android.publish.StartAppSDK;

public class StartAppMoPubMedProvider extends EmptyActivityLifecycleCallbacks implements BannerAdProvider, InterstitialAdProvider {

    private final MopubMediator mopubMediator;

    private final StartAppMoPubMedConfig config;

    public StartAppMoPubMedProvider(Context context, StartAppMoPubMedConfig config) {
        // Built before StartAppSDK.init runs, and a null mopubConfig reaches MopubMediator as it
        // is. The config itself must be non-null, or this line throws.
        mopubMediator = new MopubMediator(config.mopubConfig);

        StartAppSDK.init(context, config.startappDeveloperId, config.startappApplicationId, false);

        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.NONE, EventType.AD_NETWORK_CONFIGURED);

        this.config = config;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mopubMediator.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mopubMediator.onActivityPaused(activity);
    }

    @Override
    public void loadInterstitialAd(Activity activity, InterstitialProviderLoadListener listener) {
        // The event is logged under StartApp even though the mediator serves the request.
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_LOAD_REQUESTED);

        mopubMediator.loadInterstitialAd(activity, listener);
    }

    @Override
    public void showInterstitialAd(Activity activity, InterstitialProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.INTERSTITIAL, EventType.AD_DISPLAY_REQUESTED);

        mopubMediator.showInterstitialAd(activity, listener);
    }

    @Override
    public void invalidateInterstitial() {
        mopubMediator.invalidateInterstitial();
    }

    @Override
    public void registerInterstitialInvalidationListener(InterstitialInvalidationListener listener) {
        mopubMediator.registerInterstitialInvalidationListener(listener);
    }

    @Override
    public void createBannerAd(Activity activity, BannerProviderListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.StartApp, AdType.BANNER, EventType.AD_LOAD_REQUESTED);

        mopubMediator.createBannerAd(activity, listener);
    }
}
