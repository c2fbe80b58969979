/*
 * Supplies the AdColony app id, secret key and zone ids; incentivized ads use a zone of their own.
 */
package com.mopub.mobileads.adcolony;

public interface AdColonyAdConfig {
    public String getAppId();
    public String getSecretKey();
    public String getZoneId();
    public String getIncentivizedZoneId();
}
