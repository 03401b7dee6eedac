/*
 * An ImageView that starts loading the companion image from the configuration's URL with Picasso
 * during construction and records in loaded whether that load succeeded. Its click listener reads
 * the click-through URL at tap time and forwards it to the listener.
 */
package android.support.v7;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * The companion of a video ad (the image shown with it or after it): the image of its
 * configuration, loaded from its URL; a tap hands its click-through URL to the listener.
 */
public class AdInteractionHost extends ImageView {
    /**
     * False until Picasso's callback reports success; it stays false when the configuration has no
     * image URL, since no load starts then.
     */
    private boolean loaded;

    /** Told when the companion is tapped, with its click-through URL (may be null). */
    public interface CompanionClickListener {
        void onCompanionClicked(String clickUrl);
    }

    public AdInteractionHost(Context context, final MNGCompanionAdConfiguration config, final CompanionClickListener listener) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) listener.onCompanionClicked(config.getClickThroughUrl());
            }
        });
        // A null or empty image URL leaves the view blank and starts no load.
        if (config.getImageUrl() != null && !config.getImageUrl().isEmpty()) {
            Picasso.get().load(config.getImageUrl()).into(this, new Callback() {
                @Override
                public void onSuccess() {
                    loaded = true;
                }

                @Override
                public void onError(Exception e) {
                    loaded = false;
                }
            });
        }
    }

    /** Whether its image has loaded, so it can be shown. */
    public boolean isLoaded() {
        return loaded;
    }
}
