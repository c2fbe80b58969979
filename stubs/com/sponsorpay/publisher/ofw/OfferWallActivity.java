// Stand-in for the SponsorPay (Fyber) SDK's OfferWallActivity: the offer wall, which returns to its
// caller when the user closes it.
package com.sponsorpay.publisher.ofw;

import android.app.Activity;

public class OfferWallActivity extends Activity {
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
