/*
 * Connects MoPub banner mediation to the shared Rhythm provider; MopubBannerWrapper supplies all
 * placement behaviour.
 */
package com.cydero.ads.networks.mopub.events.banner;

import com.cydero.ads.networks.Providers;
import com.cydero.ads.networks.mopub.wrappers.MopubBannerWrapper;
import com.cydero.ads.networks.rhythm.RhythmProvider;

public class RhythmCustomEventBanner extends MopubBannerWrapper<RhythmProvider> {
    public RhythmCustomEventBanner() {
        super(Providers.rhythm);
    }
}
