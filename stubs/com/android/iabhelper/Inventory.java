// Stand-in for the in-app billing helper's Inventory (Google Play billing client, not rebuilt here):
// the listings and the owned purchases a query found.
package com.android.iabhelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    final List<Purchase> mPurchases = new ArrayList<Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
