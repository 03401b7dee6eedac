/*
 * Fetches one HTTP response and hands its body to a subclass, which turns it into a result of type
 * T. execute builds the URL from the request and calls fetch. fetch goes to the network only while
 * responseBody is null; after that, each call on the same instance goes to getCachedResponse
 * instead.
 */
package com.soltebex.sdk.perf.request;

import com.soltebex.sdk.perf.util.AdUtils;
import com.soltebex.sdk.perf.util.HttpUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class AdRequestFetcher<T> {
    /**
     * Set as soon as the body is read and before the status check, so a non-200 reply also leaves
     * it non-null.
     */
    protected String responseBody = null;

    public T execute(MNGRequestBuilder request) throws AdRequestException {
        return fetch(request.buildUrl(), request);
    }

    public abstract T parseResponse(String response, MNGRequestBuilder request) throws AdRequestException;

    public abstract T getCachedResponse() throws AdRequestException;

    public T fetch(String urlStr, MNGRequestBuilder request) throws AdRequestException {
        if (responseBody == null) {
            HttpURLConnection conn = null;
            try {
                conn = HttpUtils.openConnection(urlStr);

                responseBody = AdUtils.readStream(conn.getInputStream());
                int responseCode = conn.getResponseCode();

                if (responseCode == -1) {
                    throw new AdRequestException("Server error");
                } else if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new AdRequestException("Server error");
                }
                return parseResponse(responseBody, request);
            } catch (AdRequestException e) {
                throw e;
            } catch (IOException e) {
                throw new AdRequestException("Network error", e);
            } catch (Exception e) {
                throw new AdRequestException("Network error", e);
            } finally {
                if (null != conn) {
                    conn.disconnect();
                }
            }
        } else {
            return getCachedResponse();
        }
    }


}
