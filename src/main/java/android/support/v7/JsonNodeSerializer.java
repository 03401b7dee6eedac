package android.support.v7;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Serializer for values that write themselves.
 */
@JsonSerialize
public class JsonNodeSerializer
    extends ReferenceTypeSerializer<com.fasterxml.jackson.databind.m>
{
    private final static AtomicReference<com.fasterxml.jackson.databind.m> EMPTY_ARRAY_REF =
            new AtomicReference<>();

    public final static JsonNodeSerializer INSTANCE = new JsonNodeSerializer();

    protected JsonNodeSerializer() { super(com.fasterxml.jackson.databind.m.class); }

    /**
     * Only an m.a value can report itself empty here; every other value returns false.
     */
    @Override
    public boolean d(com.fasterxml.jackson.databind.y provider, com.fasterxml.jackson.databind.m value) {
        if (value instanceof com.fasterxml.jackson.databind.m.a) {
            return ((com.fasterxml.jackson.databind.m.a) value).d(provider);
        }
        return false;
    }

    @Override
    public void f(com.fasterxml.jackson.databind.m value, com.fasterxml.jackson.core.e g,
            com.fasterxml.jackson.databind.y provider)
    {
        // The value writes itself; this serializer adds nothing around it.
        value.a(g, provider);
    }

    @Override
    public final void g(com.fasterxml.jackson.databind.m value, com.fasterxml.jackson.core.e g,
            com.fasterxml.jackson.databind.y ctxt, TypeInfoWriter typeSer)
    {
        // Type handling is handed to the value, so the value decides how the type id is written.
        value.b(g, ctxt, typeSer);
    }
}
