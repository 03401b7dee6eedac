package android.support.v7;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability;

/**
 * Requests an infeed ad and hosts an InfeedAdView built from the response. Listener notifications
 * go through f.post rather than being called directly.
 */
public class InfeedAdView2 extends com.soltebex.sdk.perf.b.b implements MNGAd {

    private MNGRequestAdResponse adResponse;
    private MNGInfeedListener infeedListener;
    private com.soltebex.sdk.perf.util.k adWebView;
    private Context context;
    private InfeedAdView infeedView;
    
    public InfeedAdView2(Context context, String adUnitId, int minFormatWidth, int minFormatHeight) {
        super(context, adUnitId, minFormatWidth, minFormatHeight);
        this.context = context;
    }
    
    private com.soltebex.sdk.perf.b.a.b createViewabilityListener() {
        return new com.soltebex.sdk.perf.b.a.b() {
            @Override
            public void a(MAdvertiseViewability.a viewability) {
                // Runs on the viewability callback and assumes adResponse is already set. The web
                // view is created inside the posted runnable.
                adResponse.G();
                if (viewability != null) {
                    viewability.d(adResponse.b());
                }

                f.post(new Runnable() {
                    @Override
                    public void run() {
                        adWebView = new com.soltebex.sdk.perf.util.k(context);
                        adWebView.b(adResponse);
                    }
                });

                com.soltebex.sdk.perf.util.f utils = new com.soltebex.sdk.perf.util.f(getContext());
                utils.c(adResponse.D0());
            }
        };
    }
    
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
    
    private void notifyInfeedClicked() {
        f.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted. destroy may have cleared
                // the listener in between.
                if (infeedListener != null) {
                    infeedListener.onInfeedClicked(InfeedAdView2.this);
                }
                // adResponse is also cleared by destroy, so it is checked separately.
                if (adResponse != null) {
                    adResponse.d0();
                }
            }
        });
    }
    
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

    private MNGRequestBuilder getInfeedRequest() {
        com.soltebex.sdk.perf.util.f utils = new com.soltebex.sdk.perf.util.f(getContext());
        String userId = utils.a();
        MNGRequestBuilder requestBuilder = new MNGRequestBuilder(getContext(), a, userId);
        if (d != null) {
            requestBuilder.d(d.getLatitude());
            requestBuilder.j(d.getLongitude());
        }
        if (e != null) {
            requestBuilder.g(e);
        }
        if (b != null) {
            requestBuilder.h(b);
        }
        if (c != null) {
            requestBuilder.o(c);
        }
        // The extra options below are added only when k exceeds n.r(267) and l exceeds n.r(150).
        // Both are checked with a strict greater-than.
        requestBuilder.e(k,l);

        requestBuilder.N();
        requestBuilder.c();

        requestBuilder.i();
        if (k > com.soltebex.sdk.perf.util.n.r(267.0F, getContext())
            && l > com.soltebex.sdk.perf.util.n.r(150.0F, getContext())) {
            requestBuilder.l();
            requestBuilder.n();
        }

        return requestBuilder;
    }
    
    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }
    
    private com.soltebex.sdk.perf.request.c.a createRequestCallback() {
        return new com.soltebex.sdk.perf.request.c.a() {
            @Override
            public void onTaskSucceed(MNGRequestAdResponse requestAdResponse) {
                // Stored before showAdView posts its runnable. If destroy runs first, the runnable
                // finds null and adds nothing.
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
        // A repeated loadAd calls g.b() on the earlier request before replacing g.
        if (g != null) {
            g.b();
        }
        g = new com.soltebex.sdk.perf.request.c(getInfeedRequest(), createRequestCallback());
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
                if (adResponse != null) {

                    // The previous child gets c() before a new one is added, so at most one
                    // InfeedAdView is held.
                    if(infeedView != null){
                        infeedView.c();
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

    @Override
    public void destroy(){
        // Teardown order: child view, request, detach from parent, web view. Listener and response
        // are cleared last, so runnables still queued find nulls and do nothing.
        if(infeedView != null){
            infeedView.c();
            infeedView = null;
        }

        if(g != null){
            g.b();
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


    public int getPreferredHeight() {
        if(adResponse != null){
            // Returns 0 before a response arrives and after destroy.
            return adResponse.h();
        }

        return 0;
    }
}
