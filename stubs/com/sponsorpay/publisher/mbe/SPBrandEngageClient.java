// Stand-in for the SponsorPay (Fyber) SDK's SPBrandEngageClient.
package com.sponsorpay.publisher.mbe;

public class SPBrandEngageClient {
    public static final SPBrandEngageClient INSTANCE = new SPBrandEngageClient();

    private SPBrandEngageClient() {
    }

    public void setShowRewardsNotification(boolean show) {
    }
}
