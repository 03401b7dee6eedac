/*
 * Runs one ad request on its own thread: it downloads and parses the ad response, adds VAST data
 * when the response calls for it, and reports the outcome to a listener. The listener is read and
 * cleared only under the thread's own lock, so after cancel returns no callback is delivered. Each
 * run creates a fresh AdResponseParser, so a cached body from another parser is never reused here.
 */
package com.soltebex.sdk.perf.request;

import android.support.v7.VastParser;
import android.text.TextUtils;

import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.util.UrlResolver;

import java.util.HashMap;

/**
 * Ad Request task.
 */
public class AdRequestThread extends Thread {

    /**
     * Interface upon to get result
     */
    public interface AdRequestListener {

        /**
         * Task has succeeded
         * <p>
         * Perform action according to new result
         */
        public void onTaskSucceed(MNGRequestAdResponse responseObject);

        /**
         * Task has failed
         * <p>
         * Perform action according to raised error
         *
         * @param exception The AdRequestException.
         */
        public void onTaskFailed(Exception exception);
    }

    private AdRequestListener listener;
    private MNGRequestBuilder requestBuilder;
    private VastParser vastParser;

    public AdRequestThread(MNGRequestBuilder request, AdRequestListener listener) {
        this.requestBuilder = request;
        this.listener = listener;
    }

    /**
     * Returns the URL resolved from the given string with an empty map, or null if resolving
     * throws anything.
     */
    private String resolveVastUrl(String redirectUriString) {
        try {
            return UrlResolver.resolve(redirectUriString, new HashMap<>()).getUrl();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the first entry of getVastUrls is parsed. A null parse result fails the request with a
     * server error; otherwise the configuration is stored on the response.
     */
    private void attachVastConfiguration(MNGRequestAdResponse responseObject) throws AdRequestException {
        vastParser = new VastParser();
        MNGVastConfiguration vastConfiguration = (MNGVastConfiguration) vastParser.parseUrl(responseObject.getVastUrls()[0], requestBuilder);
        if (vastConfiguration == null) {
            throw new AdRequestException("Server error");
        }
        responseObject.setVastConfiguration(vastConfiguration);
    }

    /**
     * Parses from contentUrl when it is non-empty, and from the inline content otherwise. The
     * close delay is replaced by the skip offset divided by 1000 only when the offset is present
     * and the delay is 0 or larger than that quotient. For example, offset 5000 with delay 8 gives
     * 5, with delay 3 keeps 3, and with delay 0 gives 5.
     */
    private MNGVastConfiguration loadVastConfiguration(MNGRequestAdResponse responseObject) throws AdRequestException {
        vastParser = new VastParser();
        MNGVastConfiguration vastConfiguration;
        if (responseObject.getContentUrl() != null && !responseObject.getContentUrl().isEmpty()) {
            vastConfiguration = (MNGVastConfiguration) vastParser.parseUrl(responseObject.getContentUrl(), requestBuilder);
        } else {
            vastConfiguration = (MNGVastConfiguration) vastParser.parseXml(responseObject.getContent(), requestBuilder);
        }
        if (vastConfiguration == null) {
            throw new AdRequestException("Server error");
        }
        int timeout = responseObject.getCloseAppearanceDelay();
        if (timeout != 0 && (vastConfiguration.getSkipOffset() == null || vastConfiguration.getSkipOffset().intValue() / 1000 >= timeout) || vastConfiguration.getSkipOffset() == null) {
        } else {
            responseObject.setCloseAppearanceDelay(vastConfiguration.getSkipOffset().intValue() / 1000);
        }
        responseObject.setVastConfiguration(vastConfiguration);
        return vastConfiguration;
    }

    /**
     * Cancel the task
     */
    public void cancel() {
        // Uses the same lock as the callbacks in run, so a cancel from another thread waits for
        // any callback in progress, and no later callback fires.
        synchronized (this) {
            this.listener = null;
        }
    }

    /**
     * Perform the task request
     */
    @Override
    public void run() {
        super.run();
        try {
            AdResponseParser parser = new AdResponseParser();
            MNGRequestAdResponse ad = parser.execute(requestBuilder);
            if (ad.getEndCardUrl() != null && !TextUtils.isEmpty(ad.getEndCardUrl())) {
                ad.setImpressionUrl(ad.getEndCardUrl());
            }
            if (ad.getFormat() == AdFormat.HTML && !TextUtils.isEmpty(ad.getContentUrl())) {
                ad.setClickThroughUrl(resolveVastUrl(ad.getContentUrl()));
            }
            // Both VAST steps may run for one ad; the second stores its configuration last and
            // replaces the first.
            if (ad.isContentFetched()) {
                loadVastConfiguration(ad);
            }
            if (ad.hasVastUrls()) {
                attachVastConfiguration(ad);
            }
            synchronized (this) {
                if (listener != null) {
                    listener.onTaskSucceed(ad);
                }
            }
        } catch (AdRequestException e) {
            synchronized (this) {
                if (listener != null) {
                    listener.onTaskFailed(e);
                }
            }
        }

    }
}
