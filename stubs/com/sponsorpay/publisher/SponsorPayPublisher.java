// Stand-in for the SponsorPay (Fyber) SDK's SponsorPayPublisher, and for Fyber's server: a
// rewarded-video request is answered with offers, or with an error when the SDK was not started
// with an app id.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.mbe.SPBrandEngageActivity;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.publisher.ofw.OfferWallActivity;

public class SponsorPayPublisher {
    public static boolean getIntentForMBEActivity(final Activity activity, final SPBrandEngageRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    error = TextUtils.isEmpty(SponsorPay.getCurrentCredentials().getAppId()) ? "An app id is required" : null;
                } catch (IllegalStateException e) {
                    error = e.getMessage();
                }
                if (error != null) {
                    listener.onSPBrandEngageError(error);
                } else {
                    listener.onSPBrandEngageOffersAvailable(new Intent(activity, SPBrandEngageActivity.class));
                }
            }
        });
        return true;
    }

    public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen) {
        return new Intent(context, OfferWallActivity.class).putExtra("EXTRA_SHOULD_STAY_OPEN_KEY", shouldStayOpen);
    }
}
