package eightbitlab.com.blurview;

import android.view.ViewGroup;

/**
 * Stand-in for BlurView's setup facade (see {@link BlurView}): the calls only store their values.
 * e = setBlurAlgorithm, d = setBlurRadius; a and b are the facade's two boolean switches
 * (auto-update / fixed transformation matrix in library 1.6).
 */
public class BlurViewFacade {
    ViewGroup rootView;
    h algorithm;
    float radius;
    boolean flagA;
    boolean flagB;

    public BlurViewFacade e(h algorithm) {
        this.algorithm = algorithm;
        return this;
    }

    public BlurViewFacade d(float radius) {
        this.radius = radius;
        return this;
    }

    public BlurViewFacade a(boolean value) {
        this.flagA = value;
        return this;
    }

    public BlurViewFacade b(boolean value) {
        this.flagB = value;
        return this;
    }
}
