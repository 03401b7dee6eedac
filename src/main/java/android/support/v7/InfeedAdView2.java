/*
 * Requests an infeed ad on a background AdRequestThread and shows the result as an InfeedAdView
 * child of this view. loadAd builds the request from inherited fields, cancels the earlier request
 * held in g, and starts a new one. On success the response is stored, and a runnable posted
 * through f replaces the child view. The child's events come back through an internal listener
 * that re-posts each one through f to the app's MNGInfeedListener, with this view passed as the
 * ad. destroy tears down the child, the request, the tracking web view and the stored state, and
 * the posted runnables check that state before acting.
 */
package android.support.v7;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.perf.base.AdContainer;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.request.AdRequestThread;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.ColorCache;
import com.soltebex.sdk.perf.util.TrackingWebView;
import com.soltebex.sdk.perf.util.Utils;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

public class InfeedAdView2 extends com.soltebex.sdk.perf.b.b implements MNGAd {

    /**
     * Response of the latest successful request; destroy sets it to null, which is why each posted
     * runnable that uses it checks it first.
     */
    private MNGRequestAdResponse adResponse;
    private MNGInfeedListener infeedListener;
    private TrackingWebView adWebView;
    private Context context;
    /**
     * The one child ad view currently attached; showAdView destroys the previous one before
     * replacing it.
     */
    private InfeedAdView infeedView;
    
    public InfeedAdView2(Context context, String adUnitId, int minFormatWidth, int minFormatHeight) {
        super(context, adUnitId, minFormatWidth, minFormatHeight);
        this.context = context;
    }
    
    private AdContainer.ViewabilityCallback createViewabilityListener() {
        return new AdContainer.ViewabilityCallback() {
            @Override
            public void onViewable(MAdvertiseViewability.Tracker viewability) {
                // Impression URLs are cleared at the viewable event, and the response timeout is
                // applied only when a tracker was supplied.
                adResponse.clearImpressionUrls();
                if (viewability != null) {
                    viewability.setTimeout(adResponse.getTimeout());
                }

                // The tracking web view is created in a posted runnable, which rechecks adResponse
                // because destroy may run between posting and running.
                f.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adResponse == null) {
                            return;
                        }
                        adWebView = new TrackingWebView(context);
                        adWebView.loadAdResponse(adResponse);
                    }
                });

                // The ad id is recorded as shown through a ColorCache built on this view's
                // context.
                ColorCache utils = new ColorCache(getContext());
                utils.markShown(adResponse.getAdId());
            }
        };
    }
    
    /**
     * Each child event is forwarded to a notify method, so the app's listener receives this view
     * rather than the child as the ad.
     */
    private MNGInfeedListener createInfeedListener() {
        return new MNGInfeedListener() {

            @Override
            public void onInfeedError(MNGAd mngAd, final Exception exc) {
                notifyInfeedError(exc);
            }

            @Override
            public void onInfeedFailed(MNGAd mngAd, final Exception exc) {
                notifyInfeedFailed(exc);
            }

            @Override
            public void onInfeedClicked(MNGAd mngAd) {
                notifyInfeedClicked();
            }

            @Override
            public void onInfeedLoaded(MNGAd mngAd) {
                notifyInfeedLoaded();
            }
        };
    }
    
    /**
     * After the click reaches the app listener, the response's tracking URLs are cleared, but only
     * while a response is still held.
     */
    private void notifyInfeedClicked() {
        f.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedClicked(InfeedAdView2.this);
                }
                if (adResponse != null) {
                    adResponse.clearTrackingUrls();
                }
            }
        });
    }
    
    /**
     * The listener is read when the runnable runs, so a listener replaced or cleared by destroy
     * after posting decides whether the error is delivered.
     */
    private void notifyInfeedError(final Exception exc) {
        f.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedError(InfeedAdView2.this, exc);
                }
            }
        });
    }
    
    private void notifyInfeedFailed(final Exception exc) {
        f.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedFailed(InfeedAdView2.this, exc);
                }
            }
        });
    }

    /**
     * A new builder is made per request with the client id from ColorCache; each optional setter
     * runs only for a non-null field.
     */
    private MNGRequestBuilder getInfeedRequest() {
        ColorCache utils = new ColorCache(getContext());
        String userId = utils.getClientId();
        MNGRequestBuilder requestBuilder = new MNGRequestBuilder(getContext(), a, userId);
        if (d != null) {
            requestBuilder.setLatitude(d.getLatitude());
            requestBuilder.setLongitude(d.getLongitude());
        }
        if (e != null) {
            requestBuilder.setGender(e);
        }
        if (b != null) {
            requestBuilder.setAge(b);
        }
        if (c != null) {
            requestBuilder.setZip(c);
        }
        // The extra options below are added only when k exceeds 267 dp and l exceeds 150 dp.
        // Both are checked with a strict greater-than.
        requestBuilder.setSize(k,l);

        // Screen size, infeed and VAST mode are enabled on every request, whatever the size.
        requestBuilder.computeScreenSize();
        requestBuilder.enableInfeed();

        requestBuilder.enableVastMode();
        // Both sides are compared against dp values converted for this context; for example, with
        // l equal to the converted 150, the test fails and neither video nor parallax is enabled.
        if (k > Utils.convertDimension(267, getContext())
            && l > Utils.convertDimension(150, getContext())) {
            requestBuilder.enableVideo();
            requestBuilder.enableParallax();
        }

        return requestBuilder;
    }
    
    /**
     * Null before a successful load and after destroy.
     */
    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }
    
    /**
     * Success stores the response before showAdView posts its runnable, so the runnable sees it;
     * failure reaches the app through notifyInfeedFailed.
     */
    private AdRequestThread.AdRequestListener createRequestCallback() {
        return new AdRequestThread.AdRequestListener() {
            @Override
            public void onTaskSucceed(MNGRequestAdResponse requestAdResponse) {
                adResponse = requestAdResponse;
                showAdView();
            }

            @Override
            public void onTaskFailed(final Exception exc) {
                notifyInfeedFailed(exc);
            }
        };
    }    
    
    @Override
    public void loadAd() {
        requestAd();
    }
    
    private void requestAd() {
        // A repeated loadAd cancels the earlier request before replacing g.
        if (g != null) {
            g.cancel();
        }
        // The request is rebuilt at each load, so fields changed between loadAd calls take effect
        // on the next request.
        g = new AdRequestThread(getInfeedRequest(), createRequestCallback());
        g.start();
    }
    
    private void notifyInfeedLoaded() {
        f.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedLoaded(InfeedAdView2.this);
                }
            }
        });
    }

    private void showAdView() {
        f.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when destroy has already cleared the response.
                if (adResponse != null) {

                    // The previous child is destroyed before a new one is added, so at most one
                    // InfeedAdView is held.
                    if(infeedView != null){
                        infeedView.destroy();
                    }

                    infeedView = new InfeedAdView(getContext(), adResponse, createInfeedListener(), createViewabilityListener());
                    addView(infeedView);
                }
            }
        });
    }

    public void setInfeedListener(MNGInfeedListener infeedListener) {
        this.infeedListener = infeedListener;
    }

    public MNGInfeedListener getInfeedListener(){
        return this.infeedListener;
    }

    /**
     * The child is destroyed, the request cancelled, this view detached and the web view
     * destroyed; the listener and response are nulled last, so runnables still queued do nothing.
     */
    @Override
    public void destroy(){
        if(infeedView != null){
            infeedView.destroy();
            infeedView = null;
        }

        if(g != null){
            g.cancel();
        }

        if(getParent() != null && getParent() instanceof ViewGroup){
            ((ViewGroup) getParent()).removeView(this);
        }

        if(adWebView != null){
            adWebView.destroy();
            adWebView = null;
        }

        infeedListener = null;
        adResponse = null;
    }


    /**
     * Returns the response's skip offset, or 0 before any response or after destroy.
     */
    public int getPreferredHeight() {
        if(adResponse != null){
            return adResponse.getSkipOffset();
        }

        return 0;
    }
}
