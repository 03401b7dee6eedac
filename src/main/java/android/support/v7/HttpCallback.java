package android.support.v7;

import com.taboola.lightnetwork.protocols.http.HttpResponse;

/**
 * Callback for an HTTP request: onResponse gets the response, onFailure a NetworkError.
 */
public interface HttpCallback {
     void onResponse(HttpResponse response);
     void onFailure(NetworkError exception);
}
