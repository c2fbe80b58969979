// Stand-in for the in-app billing helper's Purchase (Google Play billing client, not rebuilt here):
// one bought item.
package com.android.iabhelper;

public class Purchase {
    private final String mSku;
    private final String mOrderId;
    private final String mToken;

    protected Purchase(String sku, String orderId, String token) {
        mSku = sku;
        mOrderId = orderId;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getToken() {
        return mToken;
    }
}
