// Stand-in for the Dralatec store library (a billing service, not rebuilt here). It answers
// unpaid: a purchase goes through only for a sku a test's own call lets through; it is then handed
// to the verification set, and the result is posted on the store's bus.
package com.dralatec.store;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.store.billing.IabPurchase;
import com.dralatec.store.events.MarketPurchaseVerificationEvent;
import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class DralatecStore {
    private static final DralatecStore instance = new DralatecStore();

    private final Bus bus = new Bus();
    private final Set<String> paidSkus = new HashSet<String>();
    private DralatecVerification verification;
    private Activity activity;

    public static DralatecStore getInstance() {
        return instance;
    }

    public Bus getBus() {
        return bus;
    }

    public void setVerification(DralatecVerification verification) {
        this.verification = verification;
    }

    public void start(Activity activity) {
        this.activity = activity;
    }

    // Test use only: the next purchase of this sku is paid.
    public void letPurchaseThrough(String sku) {
        paidSkus.add(sku);
    }

    /**
     * Returns whether the purchase was paid; a paid one is verified and its result posted.
     */
    public boolean purchase(String sku) {
        if (activity == null || verification == null || !paidSkus.remove(sku))
            return false;
        IabPurchase purchase = new IabPurchase(sku, "order-" + UUID.randomUUID(), UUID.randomUUID().toString());
        verification.verify(purchase, new DralatecVerification.OnReceiptValidationListener() {
            @Override
            public void onReceiptValidtionFinished(final boolean verified, final IabPurchase purchase) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(new MarketPurchaseVerificationEvent(verified, purchase));
                    }
                });
            }
        });
        return true;
    }
}
