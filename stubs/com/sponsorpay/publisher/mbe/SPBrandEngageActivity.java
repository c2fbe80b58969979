// Stand-in for the SponsorPay (Fyber) SDK's SPBrandEngageActivity: plays the rewarded video
// through and returns the engagement status to its caller.
package com.sponsorpay.publisher.mbe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SPBrandEngageActivity extends Activity {
    public static final String ENGAGEMENT_STATUS = "ENGAGEMENT_STATUS";
    public static final String CLOSE_FINISHED = "CLOSE_FINISHED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(ENGAGEMENT_STATUS, CLOSE_FINISHED));
        finish();
    }
}
