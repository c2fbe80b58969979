// Stand-in for the Rhythm ad SDK's AdUnit: the kind of display ad requested.
package com.qualara.sdk.display;

public enum AdUnit { interstitial, fullPageGlossy, banner }
