/*
 * Callbacks for a JSON operation: onStart, then onSuccess with an org.json.b result, or onError.
 */
package android.support.v7;

public interface JsonResultListener {
    void onStart();
    void onSuccess(org.json.b result);
    void onError();
}
