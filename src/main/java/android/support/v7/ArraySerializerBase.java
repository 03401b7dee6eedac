package android.support.v7;

/**
 * Base for array serializers that resolve their element serializer, type serializer and
 * single-element setting for each property.
 */
public abstract class ArraySerializerBase<T>
    extends ContextualSerializer<T>
    implements SerializerResolver
{
    protected final TypeInfoWriter typeSerializer;

    /**
     * Property this serializer was contextualized for, if any.
     */
    protected final com.fasterxml.jackson.databind.d property;

    /**
     * Whether the element value serializer may be looked up statically.
     */
    protected final boolean unwrapSingle;

    /**
     * Element value serializer, if known.
     */
    protected final com.fasterxml.jackson.databind.n<Object> valueSerializer;

    protected final com.fasterxml.jackson.databind.j valueType;

    /**
     * Serializers found at run time, per value type.
     */
    protected SerializerCache dynamicSerializers;

    /**
     * Per-property setting for unwrapping single-element arrays, or null.
     */
    protected final Boolean unwrapSingleOverride;

    protected ArraySerializerBase(Class<?> cls, com.fasterxml.jackson.databind.j elemType,
            boolean staticTyping, TypeInfoWriter vts, com.fasterxml.jackson.databind.n<Object> valueSerializer)
    {
        super(cls, false);
        valueType = elemType;
        // True when static typing is requested or elemType.D() holds. With a null element type,
        // staticTyping alone decides. This flag gates the static element lookup in
        // createSerializer.
        unwrapSingle = staticTyping || ((elemType != null) && elemType.D());
        typeSerializer = vts;
        property = null;
        this.valueSerializer = valueSerializer;
        dynamicSerializers = SerializerCache.empty();
        unwrapSingleOverride = null;
    }

    @Override
    public com.fasterxml.jackson.databind.n<?> createSerializer(com.fasterxml.jackson.databind.y provider,
            com.fasterxml.jackson.databind.d property)
    {
        // The type serializer is contextualized for the property, if there is one
        TypeInfoWriter typeSer = typeSerializer;
        if (typeSer != null) {
            typeSer = typeSer.forProperty(property);
        }
        com.fasterxml.jackson.databind.n<?> ser = null;
        Boolean unwrapSingle = null;

        // An annotation-declared serializer on the property takes precedence over valueSerializer.
        // Without a property, both it and the per-property setting stay null.
        if (property != null) {
            com.fasterxml.jackson.databind.b intr = provider.H();
            AnnotatedMember2 m = property.b();
            if (m != null) {
                Object serDef = intr.g(m);
                if (serDef != null) {
                    ser = provider.V(m, serDef);
                }
            }
            JsonFormatFeatures.Value format = property.a(provider.d(), handledType);
            if (format != null) {
                unwrapSingle = format.getFeature(JsonFormatFeatures.Feature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
            }
        }

        // Also: need resolution via contextualization
        ser = findConvertingSerializer(provider, property, (ser == null) ? this.valueSerializer : ser);
        // No serializer yet: look one up for a statically typed element type
        if (ser == null) {
            // Static lookup happens only when the flag is set and valueType.F() is false;
            // otherwise ser stays null.
            if (valueType != null) {
                if (this.unwrapSingle && !valueType.F()) {
                    ser = provider.D(valueType, property);
                }
            }
        } else {
            ser = provider.R(ser, property);
        }
        // Parts are compared by reference. A new instance is built only when one differs;
        // otherwise this instance is reused.
        if ((property != this.property) || (ser != this.valueSerializer) || (this.typeSerializer != typeSer)
                || (this.unwrapSingleOverride != unwrapSingle)) {
            return withResolvedSerializer(property, typeSer, (com.fasterxml.jackson.databind.n<?>) ser, unwrapSingle);
        }
        return this;
    }

    protected abstract void serializeFields(T value, com.fasterxml.jackson.core.e g, com.fasterxml.jackson.databind.y provider);

    public abstract ArraySerializerBase<T> withResolvedSerializer(com.fasterxml.jackson.databind.d prop,
            TypeInfoWriter vts, com.fasterxml.jackson.databind.n<?> ser, Boolean unwrapSingle);

    @Override
    public void g(T value, com.fasterxml.jackson.core.e g, com.fasterxml.jackson.databind.y provider,
            TypeInfoWriter typeSer)
    {
        // The prefix and suffix enclose g.G(value) and the fields, so the type wrapper surrounds
        // all contents.
        typeSer.writeArrayPrefix(value, g);
        g.G(value);
        serializeFields(value, g, provider);
        typeSer.writeArraySuffix(value, g);
    }

    protected final com.fasterxml.jackson.databind.n<Object> findAndCacheSerializer(SerializerCache cache,
            com.fasterxml.jackson.databind.j type, com.fasterxml.jackson.databind.y provider)
    {
        // When the lookup returns a different cache, it replaces dynamicSerializers, so later
        // lookups start from it.
        final SerializerCache.Lookup result = cache.findAndAddSerializer(type, provider, property);
        if (cache != result.cache) {
            dynamicSerializers = result.cache;
        }
        return result.serializer;
    }

    protected final com.fasterxml.jackson.databind.n<Object> findAndCacheSerializerByClass(SerializerCache cache,
            Class<?> type, com.fasterxml.jackson.databind.y provider)
    {
        final SerializerCache.Lookup result = cache.findAndAddClassSerializer(type, provider, property);
        if (cache != result.cache) {
            dynamicSerializers = result.cache;
        }
        return result.serializer;
    }

    /**
     * Copies {@code src} with the given resolved parts.
     */
    protected ArraySerializerBase(ArraySerializerBase<?> src,
            com.fasterxml.jackson.databind.d property, TypeInfoWriter vts, com.fasterxml.jackson.databind.n<?> valueSerializer,
            Boolean unwrapSingle)
    {
        // Keeps the element type, the static-lookup flag and the dynamic cache from src. Property,
        // type serializer, element serializer and override come from the arguments.
        super(src);
        valueType = src.valueType;
        this.unwrapSingle = src.unwrapSingle;
        this.typeSerializer = vts;
        this.property = property;
        this.valueSerializer = (com.fasterxml.jackson.databind.n<Object>) valueSerializer;
        dynamicSerializers = src.dynamicSerializers;
        unwrapSingleOverride = unwrapSingle;
    }
}
