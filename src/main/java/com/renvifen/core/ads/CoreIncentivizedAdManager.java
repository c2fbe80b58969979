/*
 * Gives IncentivizedAdManager a default provider collection that holds one
 * AdColonyIncentivizedAdProvider. Each call builds a new list with a new provider instance, so
 * nothing is shared between calls.
 */
package com.renvifen.core.ads;

import com.mopub.mobileads.adcolony.AdColonyIncentivizedAdProvider;
import com.cydero.ads.incentivized.IncentivizedAdManager;
import com.cydero.ads.incentivized.IncentivizedAdProvider;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * {@link com.cydero.ads.incentivized.IncentivizedAdManager IncentivizedAdManager} providing AdColony incentivized ads.
 */
public class CoreIncentivizedAdManager extends IncentivizedAdManager {

  /**
   * {@inheritDoc}
   *
   * <p>This default implementation of
   * {@link com.cydero.ads.incentivized.IncentivizedAdManager#getDefaultIncentivizedAdProviderCollection()
   * IncentivizedAdManager.getDefaultIncentivizedAdProviderCollection} creates an
   * {@link com.mopub.mobileads.adcolony.AdColonyIncentivizedAdProvider AdColonyIncentivizedAdProvider}.</p>
   */
  @Override
  public Collection<IncentivizedAdProvider> getDefaultIncentivizedAdProviderCollection() {
    // A new ArrayList on each call means a caller that changes the returned collection does not
    // affect later calls.
    @NotNull
    final Collection<IncentivizedAdProvider> defaultIncentivizedAdProviderCollection = new ArrayList<IncentivizedAdProvider>();
    // The providers are listed in an inline array so that the list is kept in one place. Each
    // entry added to the array initializer joins the collection in array order.
    for (
        @NotNull final IncentivizedAdProvider defaultIncentivizedAdProvider :
        new IncentivizedAdProvider[]{
            new AdColonyIncentivizedAdProvider(),
        }
    ) {
      defaultIncentivizedAdProviderCollection.add(defaultIncentivizedAdProvider);
    }
    // With the current array this is a one-element collection. It is never null or empty.
    return defaultIncentivizedAdProviderCollection;
  }

}
