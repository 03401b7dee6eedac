package android.support.v7;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.EncodingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Encodes objects with encoders registered per class. Types with no registered encoder go to the
 * fallback, which by default throws EncodingException.
 */
public class DataEncoder {
    private final Map<Class<?>, com.google.firebase.encoders.c<?>> objectEncoders;
    private final Map<Class<?>, com.google.firebase.encoders.e<?>> valueEncoders;
    private final com.google.firebase.encoders.c<Object> fallbackEncoder;

    DataEncoder(
            Map<Class<?>, com.google.firebase.encoders.c<?>> objectEncoders,
            Map<Class<?>, com.google.firebase.encoders.e<?>> valueEncoders,
            com.google.firebase.encoders.c<Object> fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void encode(@NonNull Object o, @NonNull OutputStream out) throws IOException {
        // A new context is created for every call, so this encoder holds no per-call state.
        new StreamEncodingContext(out, objectEncoders, valueEncoders, fallbackEncoder).encode(o);
    }

    @NonNull
    public byte[] encodeToBytes(@NonNull Object o) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            encode(o, out);
        } catch (IOException unused) {
            // Writing to a byte array output stream should never fail
        }
        // The bytes written before any failure are returned.
        return out.toByteArray();
    }

    public static final class Builder implements EncoderRegistry {
        private final Map<Class<?>, com.google.firebase.encoders.c<?>> objectEncoders = new HashMap<>();
        private final Map<Class<?>, com.google.firebase.encoders.e<?>> valueEncoders = new HashMap<>();
        /**
         * Resolves to the failing fallback defined below.
         */
        private static final com.google.firebase.encoders.c<Object> DEFAULT_FALLBACK = bl0.a_4;
        private com.google.firebase.encoders.c<Object> fallbackEncoder = DEFAULT_FALLBACK;


        public Builder() {
        }

        // Body of the default fallback encoder: fails for any type without a registered encoder
        static void access$5400(Object o, com.google.firebase.encoders.d context) {
            throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
        }

        @NonNull
        public <U> Builder registerEncoder(@NonNull Class<U> type,
                                           @NonNull com.google.firebase.encoders.c<? super U> encoder) {
            objectEncoders.put(type, encoder);
            // Registering an object encoder replaces any value encoder for the same type, so a
            // class never has both.
            valueEncoders.remove(type);
            return this;
        }

        @NonNull
        @Override
        public EncoderRegistry register(@NonNull Class type, @NonNull com.google.firebase.encoders.c encoder) {
            return registerEncoder(type, encoder);
        }

        @NonNull
        public DataEncoder build() {
            // The maps are copied, so registering more encoders after build does not change
            // encoders that are already built.
            return new DataEncoder(
                    new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), fallbackEncoder);
        }

        @NonNull
        public Builder configure(@NonNull EncoderConfigurator configurator) {
            configurator.configure(this);
            return this;
        }
    }
}
