// Stand-in for the Dralatec store library's purchase: one bought item, in the shape of the billing
// helper's Purchase that the library wraps.
package com.dralatec.store.billing;

import com.android.iabhelper.Purchase;

public class IabPurchase extends Purchase {
    public IabPurchase(String sku, String orderId, String token) {
        super(sku, orderId, token);
    }
}
