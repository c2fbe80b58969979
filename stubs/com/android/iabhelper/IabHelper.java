// Stand-in for the in-app billing helper IabHelper (the client of Google Play's billing service,
// which is not here). It answers unpaid: setup succeeds, a query lists the products asked for (the
// details a test set, else plain ones made from the sku) and what was bought and not consumed, and
// a purchase flow ends as cancelled by the user. Only a test's own call lets a sku's purchase go
// through. The store's purchase screen is absent: the flow starts an intent for it, and its answer
// comes back through handleActivityResult. Answers are posted to the main looper, as the real
// helper posts them from its worker thread.
package com.android.iabhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final String PURCHASE_SCREEN = "com.android.iabhelper.PURCHASE";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone = false;
    private boolean mBillingAvailable = true;

    private final Map<String, SkuDetails> mDetails = new HashMap<String, SkuDetails>();
    private final Set<String> mLetThrough = new HashSet<String>();
    private final List<Purchase> mOwned = new ArrayList<Purchase>();

    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The key is ignored, whereas the real helper verifies purchase signatures with it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        // The stand-in keeps no log of its own.
    }

    // Test hooks: what the billing service would know.
    public void setBillingAvailable(boolean available) {
        mBillingAvailable = available;
    }

    public void setSkuDetails(SkuDetails details) {
        mDetails.put(details.mSku, details);
    }

    public void letPurchaseThrough(String sku) {
        mLetThrough.add(sku);
    }

    /**
     * A second call is not refused, unlike the real helper, which throws once setup is done.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                mSetupDone = mBillingAvailable;
                listener.onIabSetupFinished(mSetupDone
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                        : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
        });
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        final Inventory inv = new Inventory();
        inv.mPurchases.addAll(mOwned);
        for (String sku : querySkuDetails ? moreSkus : new ArrayList<String>()) {
            SkuDetails details = mDetails.get(sku);
            inv.mSkuMap.put(sku, details != null ? details : new SkuDetails(sku, sku, "", "", 0, ""));
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    /**
     * extraData is dropped, whereas the real helper sends it as the developer payload.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(PURCHASE_SCREEN).putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        // Any result other than OK, or an sku not let through, reads as user cancelled; the real
        // helper gives that only for RESULT_CANCELED.
        if (resultCode == Activity.RESULT_OK && mLetThrough.contains(mPurchasingSku)) {
            Purchase purchase = new Purchase(mPurchasingSku, "order." + requestCode, "token." + requestCode);
            mOwned.add(purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        final boolean owned = mOwned.remove(purchase);
        mHandler.post(new Runnable() {
            public void run() {
                listener.onConsumeFinished(purchase, owned
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        });
    }
}
