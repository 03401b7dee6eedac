/*
 * Encodes objects to an OutputStream or a byte array, using per-type encoders collected by the
 * nested Builder. Each type is registered either as an ObjectEncoder or as a ValueEncoder, never
 * both, because registering one kind removes the other for that type. build copies both maps, so
 * registrations made on the builder afterwards do not reach an encoder already built. Each encode
 * call hands the two maps and the fallback encoder to a new StreamEncodingContext.
 */
package android.support.v7;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DataEncoder {
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;

    /**
     * Package-private, so instances come from Builder.build or from code in this package.
     */
    DataEncoder(
            Map<Class<?>, ObjectEncoder<?>> objectEncoders,
            Map<Class<?>, ValueEncoder<?>> valueEncoders,
            ObjectEncoder<Object> fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void encode(@NonNull Object o, @NonNull OutputStream out) throws IOException {
        // A new context is created for every call, so separate calls share no context object. An
        // IOException raised while writing to out goes to the caller.
        new StreamEncodingContext(out, objectEncoders, valueEncoders, fallbackEncoder).encode(o);
    }

    @NonNull
    public byte[] encodeToBytes(@NonNull Object o) {
        // Any IOException is dropped, and the bytes written up to that point are still returned.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            encode(o, out);
        } catch (IOException unused) {
            // Writing to a byte array output stream should never fail
        }
        return out.toByteArray();
    }

    public static final class Builder implements EncoderConfig<Builder> {
        /**
         * Keyed by Class. After any registerEncoder call, no key is present in both maps.
         */
        private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
        private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
        private static final ObjectEncoder<Object> DEFAULT_FALLBACK = ReportEncoder.INSTANCE;
        /**
         * Starts as ReportEncoder.INSTANCE, and build passes the current value on.
         */
        private ObjectEncoder<Object> fallbackEncoder = DEFAULT_FALLBACK;


        public Builder() {
        }

        // Body of the default fallback encoder: fails for any type without a registered encoder
        static void access$5400(Object o, ObjectEncoderContext context) {
            throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
        }

        @NonNull
        @Override
        public <U> Builder registerEncoder(@NonNull Class<U> type,
                                           @NonNull ObjectEncoder<? super U> encoder) {
            // The last registration for a type wins. An ObjectEncoder replaces any earlier
            // ObjectEncoder and also drops a ValueEncoder for the same type.
            objectEncoders.put(type, encoder);
            valueEncoders.remove(type);
            return this;
        }

        @NonNull
        @Override
        public <U> Builder registerEncoder(@NonNull Class<U> type,
                                           @NonNull ValueEncoder<? super U> encoder) {
            // Mirror of the other overload: the ValueEncoder replaces any earlier one and drops an
            // ObjectEncoder for the same type.
            valueEncoders.put(type, encoder);
            objectEncoders.remove(type);
            return this;
        }

        @NonNull
        public DataEncoder build() {
            // The maps are copied here so the built encoder is not affected by later changes to
            // this builder.
            return new DataEncoder(
                    new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), fallbackEncoder);
        }

        @NonNull
        public Builder configure(@NonNull Configurator configurator) {
            // The configurator receives this builder and can call registerEncoder on it. Returning
            // this allows chaining further registrations or build.
            configurator.configure(this);
            return this;
        }
    }
}
