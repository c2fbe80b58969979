/*
 * Connects MoPub banner mediation to the shared Nexage provider; MopubBannerWrapper supplies all
 * placement behaviour.
 */
package com.cydero.ads.networks.mopub.events.banner;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;
import com.cydero.ads.networks.nexage.NexageProvider;

public class NexageCustomEventBanner extends MopubBannerWrapper<NexageProvider> {
    public NexageCustomEventBanner() {
        super(Providers.nexage);
    }
}
