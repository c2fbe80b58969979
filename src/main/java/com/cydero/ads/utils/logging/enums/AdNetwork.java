package com.cydero.ads.utils.logging.enums;

/**
 * The mediation network that the call is going through
 */
public enum AdNetwork {
    /**
     * None is the value to use when an entry concerns no particular network.
     */
    None,
    AdColony,
    Amazon,
    AppLovin,
    Applifier,
    Chartboost,
    GooglePlay,
    Greystripe,
    InMobi,
    Millennial,
    MoPub,
    MoPubMedrect,
    Rhythm,
    Fyber,
    Nexage,
    Rubicon,
    PlayHaven,
    HyperMx,
    StartApp
}
