package com.dralatec.store;

import com.dralatec.store.billing.IabPurchase;

/**
 * Subclasses supply the actual receipt check through verify; Cloneable lets a configured verifier
 * be copied.
 */
public abstract class DralatecVerification implements Cloneable {

    private static final String TAG = "DRALATEC Verification";

    /**
     * After doing the receipt validation, this is the listener class that you need to
     * implement in order to get the result of the verification.
     */
    public interface OnReceiptValidationListener {
        /**
         * This is the receipt validation method that gets called after the client
         * verifies the receipt either successfully or unsuccessfully.
         *
         * @param verified
         *          Indicating whether the verification was successful.
         * @param purchase
         *          The verified purchase.
         */
        public void onReceiptValidtionFinished(boolean verified, IabPurchase purchase);
    }

    /**
     * This method processes and verifies the given purchase. After done processing,
     * the callback method onReceiptValidtionFinished gets called in the listener.
     *
     * @param purchase
     *          The purchase to be processed and verified.
     * @param listener
     *          The listener to call after done processing and verifying the purchase
     */
    public abstract void verify(final IabPurchase purchase, final OnReceiptValidationListener listener);

    /**
     * The copy is shallow: super.clone copies field references, so a subclass holding mutable
     * state shares it with the clone unless it overrides this.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Succeeds because this class implements Cloneable; otherwise Object.clone would throw
        // CloneNotSupportedException.
        DralatecVerification clone = (DralatecVerification) super.clone();
        return clone;
    }
}
