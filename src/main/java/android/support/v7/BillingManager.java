/*
 * Wraps an IabHelper in a lazily created singleton that runs in-app billing and reports owned
 * products to the app's server. getInstance builds the helper and starts setup. A successful setup
 * queries the inventory, and each owned product from AppConfig.inAppProductIds, like each
 * successful new purchase, is sent to the server by a PurchaseVerifyTask. When the server answers
 * with status 1, the task saves the returned product hashes in the user data and only then
 * consumes the purchase. launchPurchaseFlow needs handleActivityResult to be forwarded from the
 * activity, and destroy disposes the helper so that the next getInstance starts over.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.beldarix.beldarix2015.activity.BeldaRixActivity;
import com.beldarix.beldarix2015.service.Analytics;
import com.beldarix.beldarix2015.util.AppConfig;
import com.beldarix.beldarix2015.util.AppUtils;
import com.beldarix.beldarix2015.util.DeviceInfo;
import com.beldarix.beldarix2015.util.iab.IabHelper;
import com.beldarix.beldarix2015.util.iab.IabResult;
import com.beldarix.beldarix2015.util.iab.Inventory;
import com.beldarix.beldarix2015.util.iab.Purchase;
import com.beldarix.nations.R;

import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager extends Observable {
    private static BillingManager instance = null;
    private IabHelper helper;
    private Activity activity;

    private BillingManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Translates a store SKU into the key used in analytics event names and in the server payload;
     * for example "gaf" becomes "guida". Any SKU not listed yields null, which string
     * concatenation turns into an event name ending in "null".
     */
    public static String mapSku(String sku) {
        switch (sku) {
            case "all":
                return "all";
            case "gaf":
                return "guida";
            case "tshirt":
                return "tshirt_pack_serie_a_2020_21";
            case "com.beldarix.nations.noads_2021":
                return "no-ads";
        }
        return null;
    }

    /**
     * Clears the singleton as well as disposing the helper, so the next getInstance call builds a
     * new manager and runs setup again. If no instance exists, it only reassigns the already-null
     * field.
     */
    public static void destroy() {
        Log.d("IAB", "Destroying helper.");
        if (instance != null) {
            if (instance.helper != null) {
                instance.helper.dispose();
                instance.helper = null;
            }
        }
        instance = null;
    }

    /**
     * Synchronized so that two callers cannot both create a manager. Only the first caller's
     * Activity is kept; later calls ignore their argument until destroy runs.
     */
    public static synchronized BillingManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new BillingManager(activity);
            instance.setup();
        }
        return instance;
    }

    private void setup() {
        helper = new IabHelper(activity, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAg+yXyiEIxmjH7vIHJOVJ4q1+J9RgGTFJdpK0W0ancOc46s1LOEmnd31kHoREim/+qyCFEJ+gf7eYjATFaOy+LcRNJ6Q12nJepVX3zLc3p/n691z+aIBkadf+E4yrzVOoKXATncgZtAF2dOCN+8wYSSvEAukk7SPLwSDEm+6efVY7KTpw8eX0wUC9Atk4tCE4sl2IvqrXD4TjBzg6jVIBQiJ+9Tir5aoLEO/vIIgRvAkBEy1WOsTOJ974/V4Pk0HcSiEB8tvoIsaUfOUI5nqDSYrPvaIhim/H5E0sYDX5a50Zx5C6aD6M+oZMDw+DUrHj48BGe2drYG7qNi0+5t/OawIDAQAB");
        helper.enableDebugLogging(true, "IAB");
        Log.d("IAB", "Starting setup.");
        // Setup finishes asynchronously, and the inventory query is started only from this
        // callback. Purchases owned from earlier runs are therefore reported only after setup
        // succeeds, and a failed setup is logged and never retried.
        helper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(IabResult result) {
                Log.d("IAB", "Setup finished.");
                if (result.isSuccess()) {
                    helper.queryInventoryAsync(inventoryListener);
                } else {
                    Log.d("IAB", "Problem setting up In-app Billing: " + result);
                }
            }
        });
    }

    /**
     * Does nothing once destroy has cleared the helper. 10001 is the request code the purchase
     * result returns with. An IllegalStateException from the helper is shown to the user as a
     * toast instead of propagating.
     */
    public void launchPurchaseFlow(BeldaRixActivity parent, String sku, String extraData) {
        if (helper != null) {
            try {
                helper.launchPurchaseFlow(parent, sku, 10001, purchaseListener, extraData);
            } catch (IllegalStateException exception) {
                Toast.makeText(parent, exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true only when the helper handled the result, and false when no helper exists, so
     * the caller must then handle the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("IAB", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (helper != null)
            return helper.handleActivityResult(requestCode, resultCode, data);
        return false;
    }

    /**
     * Observable only notifies after setChanged, so without that call super.notifyObservers would
     * reach no observer.
     */
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }

    // Purchases are accepted without checking their signature.
    static boolean verifyPurchase(Purchase purchase) {
        return true;
    }

    /**
     * Runs after the initial inventory query and starts one PurchaseVerifyTask for each configured
     * product that is owned. A failed query is only logged, and nothing is reported to the server.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("IAB", "Query inventory finished.");
            if (result.isFailure()) {
                Log.d("IAB", "Failed to query inventory: " + result);
                return;
            }
            Log.d("IAB", "Query inventory was successful.");
            for (String sku : AppConfig.inAppProductIds) {
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && verifyPurchase(purchase)) {
                    new PurchaseVerifyTask(purchase).execute();
                }
            }
            Log.d("IAB", "Initial inventory query finished; enabling main UI.");
        }
    };
    /**
     * On success, the server update starts before the analytics event is logged. A purchase whose
     * SKU is null is neither reported nor consumed.
     */
    IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d("IAB", "Error purchasing: " + result);
                return;
            }
            if (!verifyPurchase(purchase)) {
                Log.d("IAB", "Error purchasing. Authenticity verification failed.");
                return;
            }
            if (purchase.getSku() != null) {
                new PurchaseVerifyTask(purchase).execute();
                Analytics.EventBuilder builder = Analytics.EventBuilder.create(activity);
                builder.setName("e_purchase_" + BillingManager.mapSku(purchase.getSku()));
                builder.log();
            }
        }
    };

    /**
     * Sends one purchase to the server off the main thread and, on success, updates the stored
     * user data and consumes the purchase. Because consumption waits for the server's acceptance,
     * a failed request leaves the purchase owned, and the next inventory query sends it again.
     */
    private class PurchaseVerifyTask extends AsyncTask<String, Void, ApiResponse> {
        Purchase purchase;

        public PurchaseVerifyTask(Purchase purchase) {
            this.purchase = purchase;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ApiResponse doInBackground(String... strings) {
            if (isCancelled())
                return null;

            try {
                // The payload is an array of three single-key objects: uid, sessid and inApps, for
                // example [{"uid":…},{"sessid":…},{"inApps":[{"guida":1}]}].
                org.json.b json = new org.json.b();
                JSONArray payload = new JSONArray();

                JSONObject jUid = new JSONObject();
                jUid.put("uid", gh.o(activity).b.a);
                payload.put(jUid);

                JSONObject jSess = new JSONObject();
                jSess.put("sessid", gh.o(activity).b.k);
                payload.put(jSess);

                JSONArray inApps = new JSONArray();

                // 1 when the purchase is in the purchased state, 0 otherwise
                JSONObject app = new JSONObject();
                app.put(mapSku(purchase.getSku()), purchase.getPurchaseState() == 0 ? 1 : 0);

                inApps.put(app);

                JSONObject jInApps = new JSONObject();
                jInApps.put("inApps", inApps);
                payload.put(jInApps);

                json.put("payload", payload);

                // The signature is computed over the payload's exact string form, so the payload
                // must not change after this line.
                json.put("signature", AppUtils.hmacSha256Base64(payload.toString(), AppUtils.getDecodedConstant()));

                return ServerApi.updatePremium(gh.o(activity).b.a, gh.o(activity).b.k, DeviceInfo.getDeviceId(activity), json);
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ApiResponse result) {
            if (isCancelled())
                return;
            if (result != null) {
                // A non-empty server message is shown whatever the status.
                if (result.message.length() > 0)
                    hh.t.b(activity, result.message).show();
                // Only status 1 updates the user data and consumes the purchase; any other status
                // leaves the purchase unconsumed.
                if (result.status == 1) {
                    try {
                        UserData ud = gh.o(activity).b;

                        // Hashes are derived from the response's inApps part, using the same value
                        // that was sent as uid. They are stored in the user data and saved before
                        // the purchase is consumed.
                        org.json.b insigns = result.data.f("inApps");
                        ud.j = AppUtils.JsonUtils.enabledKeyHashes(insigns, String.valueOf(ud.a));

                        gh.o(activity).t(ud);

                        helper.consumeAsync(purchase, consumeListener);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                hh.t.b(activity, activity.getString(R.string.errore_connessione)).show();
            }
        }
    }

    /**
     * Only logs the outcome. A failed consumption is not retried here, so the purchase stays owned
     * and the next inventory query reports it again.
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.v("IAB", "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                Log.v("IAB", "Consumption successful.");
            } else {
                Log.v("IAB", "Error while consuming: " + result);
            }
            Log.v("IAB", "End consumption flow.");
        }
    };
}
