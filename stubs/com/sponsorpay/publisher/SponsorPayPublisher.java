// Stand-in for the SponsorPay (Fyber) SDK's SponsorPayPublisher, and for Fyber's server: a
// rewarded-video request is answered with offers unless a test's own call set noOffers.
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.mbe.SPBrandEngageActivity;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;
import com.sponsorpay.publisher.ofw.OfferWallActivity;

public class SponsorPayPublisher {
    /** Set by a test to make the server answer that it has no rewarded videos. */
    public static boolean noOffers;

    public static boolean getIntentForMBEActivity(final Activity activity, final SPBrandEngageRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    SponsorPay.getCurrentCredentials();
                } catch (IllegalStateException e) {
                    listener.onSPBrandEngageError(e.getMessage());
                    return;
                }
                if (noOffers) {
                    listener.onSPBrandEngageOffersNotAvailable();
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
