/*
 * Holds only a SKU and a state, not the signed purchase data the sample's Purchase parses.
 */
package com.beldarix.beldarix2015.util.iab;

/** One purchase as the billing service reports it (stand-in, see {@link IabHelper}). */
public class Purchase {
    String sku;
    int purchaseState;

    /** For tests only (see {@link IabHelper#setTestPurchase(Purchase)}); 0 = purchased. */
    public Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(sku:" + sku + ", state:" + purchaseState + ")";
    }
}
