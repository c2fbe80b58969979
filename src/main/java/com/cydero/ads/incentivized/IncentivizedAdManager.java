/*
 * Keeps a collection of incentivized ad providers keyed by identifier and picks one to act on:
 * loading goes to an idle provider, showing to a ready one. Each load hands the provider a
 * delegate bound to that provider's identifier. That delegate forwards shown, ready and failed
 * events to this manager's own Delegate, and can show the ad as soon as it is ready. Subclasses
 * supply the default providers used by the no-argument constructor.
 */
package com.cydero.ads.incentivized;

import android.app.Activity;

import com.cydero.functional.FP;
import com.cydero.functional.Function;

import java.util.Collection;
import java.util.Map;

public abstract class IncentivizedAdManager {

    /**
     * Keys are provider identifiers; which idle or ready provider is chosen first depends on the
     * iteration order of this map's values.
     */
    private Map<String, IncentivizedAdProvider> identifierIncentivizedAdProviderMap;

    abstract public Collection<IncentivizedAdProvider> getDefaultIncentivizedAdProviderCollection();

    /**
     * The abstract getDefaultIncentivizedAdProviderCollection runs from this constructor, before a
     * subclass's own field initialisers, so an override must not rely on the subclass's fields.
     */
    public IncentivizedAdManager() {

        // Use the default incentivized ad provider collection
        this.setIncentivizedAdProviderCollection(getDefaultIncentivizedAdProviderCollection());

    }

    public IncentivizedAdManager(Collection<IncentivizedAdProvider> incentivizedAdProviderCollection) {

        // Set the incentivized ad provider collection
        this.setIncentivizedAdProviderCollection(incentivizedAdProviderCollection);

    }

    /**
     * Replaces the whole map, so providers added earlier through addIncentivizedAdProvider are
     * dropped.
     */
    public void setIncentivizedAdProviderCollection(Collection<IncentivizedAdProvider> incentivizedAdProviderCollection) {

        // Map each incentivized ad provider by its own identifier.
        this.identifierIncentivizedAdProviderMap = FP.flatInverseImage(new Function<IncentivizedAdProvider, String>() {
            @Override
            public String evaluate(IncentivizedAdProvider incentivizedAdProvider) {
                return incentivizedAdProvider.getIdentifier();
            }
        }, incentivizedAdProviderCollection);

    }

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {

        this.delegate = delegate;

    }

    public void addIncentivizedAdProvider(IncentivizedAdProvider incentivizedAdProvider) {

        String identifier = incentivizedAdProvider.getIdentifier();
        // Map.put replaces any provider already held under the same identifier.
        this.identifierIncentivizedAdProviderMap.put(identifier, incentivizedAdProvider);

    }

    public boolean loadIncentivizedAd(Activity activity) {

        return this.loadIncentivizedAd(activity, false);

    }

    /**
     * Returns true when a load was started, not when an ad is available; the outcome arrives later
     * through the delegate. Returns false when no provider is idle.
     */
    public boolean loadIncentivizedAd(Activity activity, boolean showImmediatelyOnLoad) {

        // An incentivized ad has been successfully loaded
        boolean loadedIncentivizedAd = false;

        // Get the first idle incentivized ad provider available
        IncentivizedAdProvider idleIncentivizedAdProvider = FP.find(IncentivizedAdProvider.IS_IDLE_PREDICATE,
                this.identifierIncentivizedAdProviderMap.values());

        // If the incentivized ad provider exists, load the incentivized ad.
        if (idleIncentivizedAdProvider != null) {

            String identifier = idleIncentivizedAdProvider.getIdentifier();
            // The delegate carries this provider's identifier and the showImmediatelyOnLoad flag
            // into its callbacks.
            IncentivizedAdProvider.IncentivizedAdDelegate incentivizedAdDelegate = this.getIncentivizedAdDelegateForIdentifier(identifier,showImmediatelyOnLoad);
            idleIncentivizedAdProvider.loadIncentivizedAd(activity, incentivizedAdDelegate);
            loadedIncentivizedAd = true;

        }

        return loadedIncentivizedAd;
    }

    /**
     * Returns false when no provider is READY; the provider that shows moves itself back to IDLE.
     */
    public boolean showIncentivizedAd() {

        // An incentivized ad has been successfully shown
        boolean shownIncentivizedAd = false;

        // Get the first ready incentivized ad provider available
        IncentivizedAdProvider readyIncentivizedAdProvider = FP.find(IncentivizedAdProvider.IS_READY_PREDICATE,
                this.identifierIncentivizedAdProviderMap.values());

        // If the incentivized ad provider exists, show the incentivized ad.
        if (readyIncentivizedAdProvider != null) {

            readyIncentivizedAdProvider.showIncentivizedAd();
            shownIncentivizedAd = true;
        }

        return shownIncentivizedAd;

    }

    /**
     * Captures the identifier and flag as finals, so callbacks from each provider are reported
     * under that provider's own identifier even though the manager has a single Delegate. The
     * manager's delegate field is read when each callback runs, so a Delegate set after the load
     * still receives events.
     */
    private IncentivizedAdProvider.IncentivizedAdDelegate getIncentivizedAdDelegateForIdentifier(final String identifier, final boolean showImmediatelyOnLoad) {

        return new IncentivizedAdProvider.IncentivizedAdDelegate() {
            @Override
            public void onIncentivizedAdShown(boolean reward, String rewardName, int rewardQuantity, int balance, int virtualCurrencyQuantityRequiredForCheapestItem) {

                if (IncentivizedAdManager.this.delegate != null) {

                    IncentivizedAdManager.this.delegate.onIncentivizedAdShown(identifier, reward, rewardName, rewardQuantity, balance, virtualCurrencyQuantityRequiredForCheapestItem);
                }
            }

            @Override
            public void onIncentivizedAdProviderReady(IncentivizedAdProvider incentivizedAdProvider) {

                if (IncentivizedAdManager.this.delegate != null) {

                    IncentivizedAdManager.this.delegate.onIncentivizedAdProviderReady(identifier);

                }

                // Showing comes after the ready notification, so the Delegate learns of readiness
                // before the ad appears.
                if (showImmediatelyOnLoad) incentivizedAdProvider.showIncentivizedAd();
            }

            @Override
            public void onIncentivizedAdProviderFailed(IncentivizedAdProvider incentivizedAdProvider) {

                if (IncentivizedAdManager.this.delegate != null) {

                    IncentivizedAdManager.this.delegate.onIncentivizedAdProviderFailed(identifier);

                }

            }
        };

    }

    public interface Delegate {

        public void onIncentivizedAdShown(String identifier, boolean reward, String rewardName, int rewardQuantity, int balance, int virtualCurrencyQuantityRequiredForCheapestItem);

        public void onIncentivizedAdProviderReady(String identifier);

        public void onIncentivizedAdProviderFailed(String identifier);

    }

}
