// Stand-in for the AdColony SDK's AdColonyVideoAd: an interstitial video of a zone.
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
    public AdColonyVideoAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /** Views the zone has left to play; none while the ad server has no fill for it. */
    public int getAvailableViews() {
        return AdColony.availableViews(zoneId);
    }
}
