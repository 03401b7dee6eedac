/*
 * Wraps a ProtobufEncoder builder that the constructor fills with every object encoder, every
 * value encoder and the fallback, and that encode then uses for each object written to the stream.
 * encode may add the object's own class to the builder. Because the builder is kept, such
 * registrations last for later calls.
 */
package android.support.v7;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.ProtobufEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Encodes one object onto a stream in protobuf wire format with the given encoders; the fallback
 * handles types that have none, the encoded object itself included.
 */
final class StreamEncodingContext {
    private final OutputStream out;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;
    private final ProtobufEncoder.Builder builder = ProtobufEncoder.builder();

    @SuppressWarnings({"unchecked", "rawtypes"})
    StreamEncodingContext(OutputStream out,
                          Map<Class<?>, ObjectEncoder<?>> objectEncoders,
                          Map<Class<?>, ValueEncoder<?>> valueEncoders,
                          ObjectEncoder<Object> fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.fallbackEncoder = fallbackEncoder;
        // Raw casts are needed because the map entries lose each class's type parameter, which
        // registerEncoder expects to match its encoder.
        for (Map.Entry<Class<?>, ObjectEncoder<?>> entry : objectEncoders.entrySet()) {
            builder.registerEncoder((Class) entry.getKey(), (ObjectEncoder) entry.getValue());
        }
        for (Map.Entry<Class<?>, ValueEncoder<?>> entry : valueEncoders.entrySet()) {
            builder.registerEncoder((Class) entry.getKey(), (ValueEncoder) entry.getValue());
        }
        builder.registerFallbackEncoder(fallbackEncoder);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void encode(Object o) throws IOException {
        // The protobuf encoder itself sends only nested fields to the fallback, so an object whose
        // type has no encoder is handed to it here.
        if (!objectEncoders.containsKey(o.getClass())) {
            // Example: encoding an object of class X that has no entry in objectEncoders registers
            // the fallback for X, so the top-level object is written by the fallback too.
            builder.registerEncoder((Class) o.getClass(), fallbackEncoder);
        }
        // A new encoder is built on every call, so it sees every registration made so far.
        builder.build().encode(o, out);
    }
}
