/*
 * A single shared ObjectEncoder for any object. encode forwards the object and its context to
 * DataEncoder.Builder.access$5400.
 */
package android.support.v7;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ReportEncoder implements ObjectEncoder<Object>
{

    public static final ReportEncoder INSTANCE = new ReportEncoder();

    /**
     * Private, so callers use INSTANCE.
     */
    private ReportEncoder() {}

    @Override
    public final void encode(final Object o, final ObjectEncoderContext o2) {
        DataEncoder.Builder.access$5400(o, o2);
        throw null;
    }

}
