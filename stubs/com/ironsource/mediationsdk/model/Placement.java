// Stand-in for the IronSource ads SDK's rewarded-video placement.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int placementId;
    private final String placementName;
    private final String rewardName;
    private final int rewardAmount;

    public Placement(int placementId, String placementName, String rewardName, int rewardAmount) {
        this.placementId = placementId;
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    @Override
    public String toString() {
        return placementName + " (" + placementId + "): " + rewardAmount + " " + rewardName;
    }
}
