// Stand-in for the SponsorPay (Fyber) SDK's SPBrandEngageRequestListener.
package com.sponsorpay.publisher.mbe;

import android.content.Intent;

public interface SPBrandEngageRequestListener {
    void onSPBrandEngageOffersAvailable(Intent spBrandEngageActivity);
    void onSPBrandEngageOffersNotAvailable();
    void onSPBrandEngageError(String errorMessage);
}
