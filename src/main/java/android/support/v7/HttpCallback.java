package android.support.v7;

import com.taboola.lightnetwork.protocols.http.HttpError;
import com.taboola.lightnetwork.protocols.http.HttpResponse;

/**
 * Callback for an HTTP request: onResponse gets the response, onFailure an HttpError.
 */
public interface HttpCallback {
     void onResponse(HttpResponse response);
     void onFailure(HttpError exception);
}
