// Stand-in for the Dralatec store library's event: a purchase and whether its receipt was verified.
package com.dralatec.store.events;

import com.dralatec.store.billing.IabPurchase;

public class MarketPurchaseVerificationEvent {
    private final boolean verified;
    private final IabPurchase purchase;

    public MarketPurchaseVerificationEvent(boolean verified, IabPurchase purchase) {
        this.verified = verified;
        this.purchase = purchase;
    }

    public boolean isVerified() {
        return verified;
    }

    public IabPurchase getPurchase() {
        return purchase;
    }
}
