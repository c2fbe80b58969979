// Stand-in for the InMobi banner adapter (MoPub custom event over the InMobi SDK, which nothing in this
// project calls). It behaves as the Greystripe banner adapter's stand-in does.
package com.mopub.mobileads.inmobi;

import com.mopub.mobileads.greystripe.SimpleGreystripeBannerCustomEvent;

public class SimpleInMobiBannerCustomEvent extends SimpleGreystripeBannerCustomEvent {
}
