// Stand-in for the InMobi interstitial adapter (MoPub custom event over the InMobi SDK, which nothing in
// this project calls). It behaves as the Greystripe adapter's stand-in does: a load is filled and a
// show is shown then dismissed.
package com.mopub.mobileads.inmobi;

import com.mopub.mobileads.GreystripeInterstitial;

public class SimpleInMobiInterstitialCustomEvent extends GreystripeInterstitial {
}
