/*
 * Registers alias strings for interstitial and banner custom event classes with
 * AdNetworkClassNameAlias, at most once per process as guarded by a static flag. The classes
 * written here are the keys the switch loading-failure data sources copy into their maps when
 * those maps are first built, so registration has to run before that first build for every aliased
 * class to be listed there.
 */
package com.mopub.mobileads;

public class MoPubClassAliasRegistrar {

    // Static members.
    private static boolean hasRegisteredClassAliases = false;

    // Private constants.
    private static final String TAG = MoPubClassAliasRegistrar.class.getCanonicalName();

    public static void registerClassAliases() {
        // The flag is set only after both registration calls return, so an exception in either
        // leaves it false and a later call retries everything.
        if (!hasRegisteredClassAliases) {
            registerInterstitialAdNetworkClassAliases();
            registerBannerAdNetworkClassAliases();

            hasRegisteredClassAliases = true;
        }
    }

    /**
     * Adds one alias per interstitial custom event class to the interstitial table, which is kept
     * apart from the banner table filled below.
     */
    private static void registerInterstitialAdNetworkClassAliases() {
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                WBAInterstitialCustomEvent.class,
                "Amazon");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                WBALInterstitialCustomEvent.class,
                "App Lovin");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                GreystripeInterstitialCustomEvent.class,
                "Greystripe");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                MPMillennialInterstitialCustomEvent.class,
                "Millennial");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                WBMPMInterstitialCustomEvent.class,
                "MoPub Med Rect");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                WBRInterstitialCustomEvent.class,
                "Rhythm");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                WBAFInterstitialCustomEvent.class,
                "Applifier");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                WBRBInterstitialCustomEvent.class,
                "Rubicon");
        AdNetworkClassNameAlias.putInterstitialClassAlias(
                InMobiInterstitial.class,
                "InMobi");

        AdNetworkClassNameAlias.putInterstitialClassAlias(
                WBACInterstitialCustomEvent.class,
                "Ad Colony");
    }

    /**
     * Fewer classes are listed here than for interstitials, so a class missing from this list has
     * no banner alias even when it has an interstitial one.
     */
    private static void registerBannerAdNetworkClassAliases() {
        AdNetworkClassNameAlias.putBannerClassAlias(
                WBABannerCustomEvent.class,
                "Amazon");
        AdNetworkClassNameAlias.putBannerClassAlias(
                WBALBannerCustomEvent.class,
                "App Lovin");
        AdNetworkClassNameAlias.putBannerClassAlias(
                GreystripeBannerCustomEvent.class,
                "Greystripe");
        AdNetworkClassNameAlias.putBannerClassAlias(
                MPMillennialBannerCustomEvent.class,
                "Millennial");
        AdNetworkClassNameAlias.putBannerClassAlias(
                WBRBBannerCustomEvent.class,
                "Rubicon");
        AdNetworkClassNameAlias.putBannerClassAlias(
                InMobiBanner.class,
                "InMobi");
    }
}
