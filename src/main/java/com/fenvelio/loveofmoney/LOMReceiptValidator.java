/*
 * Reads the server address, then hands the purchase to a GooglePlayReceiptValidator built from the
 * package name, the activity's getDeviceId_2 value and that address, adapting its two callbacks to
 * the Dralatec listener's single one. Both adapters report the original IabPurchase and ignore the
 * Purchase the inner validator passes back.
 */
package com.fenvelio.loveofmoney;

import android.content.pm.PackageManager;
import android.util.Log;

import com.EvnoLin.EvnoLinGameActivity;
import com.EvnoLin.store.GooglePlayReceiptValidator;
import com.android.iabhelper.Purchase;
import com.dralatec.store.DralatecVerification;
import com.dralatec.store.billing.IabPurchase;

/**
 * Checks a Dralatec store purchase with the game's receipt server, the same check that
 * GooglePlayReceiptValidator makes. The server's address is the application meta-data
 * "receiptValidationUrl"; a result that can't be told counts as not verified.
 */
public class LOMReceiptValidator extends DralatecVerification {
    private static final String TAG = "LOMReceiptValidator";
    public static final String RECEIPT_VALIDATION_URL = "receiptValidationUrl";

    @Override
    public void verify(final IabPurchase purchase, final OnReceiptValidationListener listener) {
        // The game activity must exist when verify runs, since it is used here without a null
        // check.
        EvnoLinGameActivity activity = EvnoLinGameActivity.getInstance();
        String url = null;
        // Any failure in this lookup, including missing meta-data leaving metaData null, is only
        // logged; url stays null and is passed on as is.
        try {
            url = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(RECEIPT_VALIDATION_URL);
        } catch (Exception e) {
            Log.e(TAG, "No receipt validation url: " + e.toString());
        }

        new GooglePlayReceiptValidator(activity.getPackageName(), activity.getDeviceId_2(), url).verify(purchase,
                new GooglePlayReceiptValidator.OnReceiptValidationListener() {
                    @Override
                    public void onReceiptValidtionFinished(boolean status, Purchase verified) {
                        listener.onReceiptValidtionFinished(status, purchase);
                    }

                    @Override
                    public void onReceiptValidtionUnknown(Purchase verified) {
                        listener.onReceiptValidtionFinished(false, purchase);
                    }
                });
    }
}
