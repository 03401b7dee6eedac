package android.support.v7;

public final class ReportEncoder implements com.google.firebase.encoders.c
{

    /**
     * Single shared instance; the private constructor rules out any other.
     */
    public static final ReportEncoder INSTANCE = new ReportEncoder();

    private ReportEncoder() {}

    @Override
    public final void a(final Object o, final Object o2) {
        DataEncoder.objectEncoders.encodeValue(o, (com.google.firebase.encoders.d) o2);
        throw null;
    }

}
