/*
 * Holds only purchases, not the SKU details the sample's Inventory also keeps.
 */
package com.beldarix.beldarix2015.util.iab;

import java.util.HashMap;
import java.util.Map;

/** The purchases the billing service reports (stand-in, see {@link IabHelper}). */
public class Inventory {
    Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
