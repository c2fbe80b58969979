// Stand-in for the in-app billing helper's SkuDetails (Google Play billing client, not rebuilt
// here): a product's store listing.
package com.android.iabhelper;

public class SkuDetails {
    final String mSku;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    /**
     * Built from plain fields here, unlike the helper's real SkuDetails, which parses the store's
     * JSON listing.
     */
    public SkuDetails(String sku, String title, String description, String price, long priceAmountMicros,
                      String priceCurrencyCode) {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }
}
