// Stand-in for the analytics service's ad kinds (com.cydero.analytics.model.AdType).
package com.cydero.analytics.model;

public enum AdType {
    INTERSTITIAL,
    INCENTIVIZED,
    BANNER
}
