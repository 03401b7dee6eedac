/*
 * Keeps the JSON string it is built from together with the productId value set in the constructor;
 * toString returns the stored JSON after a "SkuDetails:" prefix.
 */
package com.beldarix.beldarix2015.util.iab;

public class SkuDetails {
    String productId;
    String json;

    /**
     * Declares JSONException, so callers must catch it or pass it on.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws org.json.JSONException {

        this.json = jsonSkuDetails;
        org.json.b jo = new org.json.b(json);
        productId = jo.z("productId");
        jo.z("type");
        jo.z("price");
        jo.z("title");
        jo.z("description");
    }
    public String getProductId() {
        return productId;
    }
    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }

}
