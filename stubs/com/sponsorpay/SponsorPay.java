// Stand-in for the SponsorPay (Fyber) SDK's SponsorPay: starts the SDK for an app and user.
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.credentials.SPCredentials;

public class SponsorPay {
    private static SPCredentials currentCredentials;

    public static String start(String appId, String userId, String securityToken, Activity activity) {
        currentCredentials = new SPCredentials(appId, userId, securityToken);
        return appId + ":" + userId;
    }

    /** Throws when the SDK was not started, as the SDK does. */
    public static SPCredentials getCurrentCredentials() {
        if (currentCredentials == null) {
            throw new IllegalStateException("No credentials available, SponsorPay.start must be called first");
        }
        return currentCredentials;
    }
}
