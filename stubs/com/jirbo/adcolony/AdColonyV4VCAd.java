// Stand-in for the AdColony SDK's AdColonyV4VCAd: a rewarded video of a zone; playing it through
// reports the reward to the V4VC listeners.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    public AdColonyV4VCAd(String zoneId) {
        super(zoneId);
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows no confirmation dialog here, unlike AdColony.
     */
    public AdColonyV4VCAd withConfirmationDialog() {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog() {
        return this;
    }

    public String getRewardName() {
        return AdColony.rewardName(zoneId);
    }

    public int getRewardAmount() {
        return AdColony.rewardAmount(zoneId);
    }

    /** AdColony's dashboard here rewards every view. */
    public int getViewsPerReward() {
        return 1;
    }

    public int getRemainingViewsUntilReward() {
        return getViewsPerReward();
    }

    @Override
    void onPlayed() {
        AdColony.reward(new AdColonyV4VCReward(true));
    }
}
