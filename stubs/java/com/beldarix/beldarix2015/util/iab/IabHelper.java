/*
 * Every listener is called before its method returns. Play's sample IabHelper instead finishes
 * setup, the inventory query and a purchase later, through the bound billing service and, for a
 * purchase, handleActivityResult.
 */
package com.beldarix.beldarix2015.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the Play in-app billing helper (Play billing is a billing service and is not
 * rebuilt). It answers as for a user who has paid nothing: setup succeeds, the inventory holds no
 * purchase, every purchase flow ends cancelled and nothing is consumed. The licence key is kept
 * but never used to accept anything. Only a test may put a purchase in place, through
 * {@link #setTestPurchase(Purchase)}; then the inventory holds it and a purchase flow for its SKU
 * ends with it.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static Purchase testPurchase;

    private final Context context;
    private final String signatureBase64;
    private boolean debugLog;
    private String debugTag = "IabHelper";
    private boolean disposed;

    public interface OnSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.signatureBase64 = base64PublicKey;
    }

    /** Test hook: the purchase the stand-in reports from now on (null: none). */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        debugLog = enable;
        debugTag = tag;
    }

    public void startSetup(OnSetupFinishedListener listener) {
        log("Stand-in billing: setup finished.");
        if (listener != null) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (testPurchase != null) {
            inventory.addPurchase(testPurchase);
        }
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        }
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener, String extraData) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
        Purchase purchase = testPurchase;
        if (listener == null) {
            return;
        }
        if (purchase != null && sku != null && sku.equals(purchase.getSku())) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            log("Stand-in billing: purchase of " + sku + " cancelled.");
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
    }

    /**
     * Always false, because no purchase flow here starts an activity; the sample helper would take
     * this result and finish the purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (listener != null) {
            listener.onConsumeFinished(purchase, new IabResult(IABHELPER_USER_CANCELLED, "Stand-in billing: nothing consumed."));
        }
    }

    /**
     * Only sets the flag, which only launchPurchaseFlow checks; the sample helper also unbinds
     * from the billing service.
     */
    public void dispose() {
        disposed = true;
    }

    private void log(String msg) {
        if (debugLog) {
            Log.d(debugTag, msg);
        }
    }
}
