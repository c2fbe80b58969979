/*
 * Serves HyprMX incentivized ads. The constructor sets up the SDK with the configured ids, and
 * loadIncentivized prepares a presentation that is stored only once offers are available.
 * showIncentivized uses that stored presentation once and then drops it, and isIncentivizedReady
 * reports whether one is stored. invalidateIncentivized clears it and notifies every registered
 * invalidation listener.
 */
package com.cydero.ads.networks.hypermx;

import android.app.Activity;
import android.content.Context;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OfferHolder;
import com.cydero.ads.incentivized.interfaces.IncentivizedAdProvider;
import com.cydero.ads.incentivized.interfaces.IncentivizedInvalidationListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderLoadListener;
import com.cydero.ads.incentivized.interfaces.IncentivizedProviderShowListener;
import com.cydero.ads.manager.enums.AdFailureReason;
import com.cydero.ads.utils.EmptyActivityLifecycleCallbacks;
import com.cydero.ads.utils.logging.AdLog;
import com.cydero.ads.utils.logging.enums.AdNetwork;
import com.cydero.ads.utils.logging.enums.AdType;
import com.cydero.ads.utils.logging.enums.EventType;
import com.cydero.ads.utils.logging.enums.SystemLayer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class HyprMXProvider extends EmptyActivityLifecycleCallbacks implements IncentivizedAdProvider {
    /**
     * Listeners are added once each and called in registration order. This class has no way to
     * remove them.
     */
    private List<IncentivizedInvalidationListener> incentivizedInvalidationListenerList = new ArrayList<>();

    public HyprMXProvider(Context context, HyprMXConfig hyprMXConfig){
        // Initialised with the application context. The returned instance is not kept.
        HyprMXHelper.getInstance(context.getApplicationContext(), hyprMXConfig.distributorId, hyprMXConfig.propertyId, null );
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.NONE, EventType.AD_NETWORK_CONFIGURED);
    }

    /**
     * Set only when offers arrive, and cleared by show and by invalidation.
     */
    @Nullable
    private HyprMXPresentation loadedAd;

    @Override
    public void loadIncentivized(Activity activity, final IncentivizedProviderLoadListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.INCENTIVIZED, EventType.AD_LOAD_REQUESTED);
        // A fresh presentation is prepared on each load. Because the field is assigned only on
        // success, a failed load leaves any earlier loaded ad in place.
        final HyprMXPresentation presentation = new HyprMXPresentation();
        presentation.prepare(new OfferHolder.OnOffersAvailableResponseReceivedListener() {
            @Override
            public void onOffersAvailable(OffersAvailableResponse offersAvailableResponse) {
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.INCENTIVIZED, EventType.AD_LOAD_SUCCEEDED);
                loadedAd = presentation;
                listener.onIncentivizedReady();
            }

            @Override
            public void onNoOffersAvailable(OffersAvailableResponse offersAvailableResponse) {
                AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.INCENTIVIZED, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(failureReason));
                listener.onFailure(failureReason);
            }

            @Override
            public void onError(int errorCode) {
                // The error code is neither mapped nor logged. Every SDK error becomes
                // UNSPECIFIED.
                AdFailureReason failureReason = AdFailureReason.UNSPECIFIED;
                AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.INCENTIVIZED, EventType.AD_LOAD_FAILED, AdLog.reasonExtra(failureReason));
                listener.onFailure(failureReason);
            }
        });
    }

    @Override
    public void showIncentivized(Activity activity, IncentivizedProviderShowListener listener) {
        AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.INCENTIVIZED, EventType.AD_DISPLAY_REQUESTED);
        if (loadedAd != null) {
            // The shown callback fires before show is called, so it reports the attempt rather
            // than a confirmed display.
            listener.onIncentivizedAdShown();
            loadedAd.show(activity);
            // The ad is single-use, so a second show fails with NO_AD_AVAILABLE. Clearing it here
            // does not notify the invalidation listeners.
            loadedAd = null;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.INCENTIVIZED, EventType.AD_DISPLAYED);
        } else {
            AdFailureReason failureReason = AdFailureReason.NO_AD_AVAILABLE;
            AdLog.log(SystemLayer.PROVIDER, AdNetwork.HyperMx, AdType.INCENTIVIZED, EventType.AD_DISPLAY_FAILED, AdLog.reasonExtra(failureReason));
            listener.onFailure(failureReason);
        }
    }

    @Override
    public void registerIncentivizedInvalidationListener(IncentivizedInvalidationListener listener) {
        if(!this.incentivizedInvalidationListenerList.contains(listener)){
            this.incentivizedInvalidationListenerList.add(listener);
        }
    }

    @Override
    public void invalidateIncentivized() {
        this.loadedAd = null;
        for (IncentivizedInvalidationListener listener : this.incentivizedInvalidationListenerList) {
            listener.onIncentivizedInvalidated(this);
        }
    }


    /**
     * True from a successful prepare until the ad is shown or invalidated.
     */
    @Override
    public boolean isIncentivizedReady() {
        return loadedAd != null;
    }
}
