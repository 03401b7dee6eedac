/*
 * Jackson serializer that lets each JsonSerializable value write itself: serialize and
 * serializeWithType call the value's own methods with the generator and provider. It keeps no
 * per-use state in instance fields, so the shared INSTANCE can serve every use. Only
 * JsonSerializable.Base values are asked whether they are empty.
 */
package android.support.v7;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializable;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Serializer for values that write themselves.
 */
@JacksonStdImpl
public class JsonNodeSerializer
    extends StdSerializer<JsonSerializable>
{
    private final static AtomicReference<JsonSerializable> EMPTY_ARRAY_REF =
            new AtomicReference<>();

    public final static JsonNodeSerializer INSTANCE = new JsonNodeSerializer();

    protected JsonNodeSerializer() { super(JsonSerializable.class); }

    /**
     * Only a JsonSerializable.Base value can report itself empty here; every other value returns false.
     */
    @Override
    public boolean isEmpty(SerializerProvider provider, JsonSerializable value) {
        if (value instanceof JsonSerializable.Base) {
            return ((JsonSerializable.Base) value).isEmpty(provider);
        }
        return false;
    }

    @Override
    public void serialize(JsonSerializable value, JsonGenerator g,
            SerializerProvider provider) throws IOException
    {
        value.serialize(g, provider);
    }

    @Override
    public final void serializeWithType(JsonSerializable value, JsonGenerator g,
            SerializerProvider ctxt, TypeSerializer typeSer) throws IOException
    {
        // The value writes its own type id and content with typeSer.
        value.serializeWithType(g, ctxt, typeSer);
    }
}
