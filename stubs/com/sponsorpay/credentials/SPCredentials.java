// Stand-in for the SponsorPay (Fyber) SDK's SPCredentials: the app and user the SDK was started for.
package com.sponsorpay.credentials;

public class SPCredentials {
    private final String appId;
    private final String userId;

    public SPCredentials(String appId, String userId, String securityToken) {
        this.appId = appId;
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }
}
