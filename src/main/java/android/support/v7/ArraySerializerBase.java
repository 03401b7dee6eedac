package android.support.v7;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.impl.PropertySerializerMap;

import java.io.IOException;

/**
 * Base for array serializers that resolve their element serializer, type serializer and
 * single-element setting for each property.
 */
public abstract class ArraySerializerBase<T>
    extends ContainerSerializer<T>
    implements ContextualSerializer
{
    protected final TypeSerializer typeSerializer;

    /**
     * Property this serializer was contextualized for, if any.
     */
    protected final BeanProperty property;

    /**
     * Whether the element value serializer may be looked up statically.
     */
    protected final boolean unwrapSingle;

    /**
     * Element value serializer, if known.
     */
    protected final JsonSerializer<Object> valueSerializer;

    protected final JavaType valueType;

    /**
     * Serializers found at run time, per value type.
     */
    protected PropertySerializerMap dynamicSerializers;

    /**
     * Per-property setting for unwrapping single-element arrays, or null.
     */
    protected final Boolean unwrapSingleOverride;

    protected ArraySerializerBase(Class<?> cls, JavaType elemType,
            boolean staticTyping, TypeSerializer vts, JsonSerializer<Object> valueSerializer)
    {
        super(cls, false);
        valueType = elemType;
        // True when static typing is requested or elemType.isFinal() holds. With a null element
        // type, staticTyping alone decides. This flag gates the static element lookup in
        // createContextual.
        unwrapSingle = staticTyping || ((elemType != null) && elemType.isFinal());
        typeSerializer = vts;
        property = null;
        this.valueSerializer = valueSerializer;
        dynamicSerializers = PropertySerializerMap.emptyForProperties();
        unwrapSingleOverride = null;
    }

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider provider,
            BeanProperty property) throws JsonMappingException
    {
        // The type serializer is contextualized for the property, if there is one
        TypeSerializer typeSer = typeSerializer;
        if (typeSer != null) {
            typeSer = typeSer.forProperty(property);
        }
        JsonSerializer<?> ser = null;
        Boolean unwrapSingle = null;

        // An annotation-declared serializer on the property takes precedence over valueSerializer.
        // Without a property, both it and the per-property setting stay null.
        if (property != null) {
            AnnotationIntrospector intr = provider.getAnnotationIntrospector();
            com.fasterxml.jackson.databind.introspect.AnnotatedMember m = property.getMember();
            if (m != null) {
                Object serDef = intr.findContentSerializer(m);
                if (serDef != null) {
                    ser = provider.serializerInstance(m, serDef);
                }
            }
            JsonFormat.Value format = property.findPropertyFormat(provider.getConfig(), handledType());
            if (format != null) {
                unwrapSingle = format.getFeature(JsonFormat.Feature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED);
            }
        }

        // Also: need resolution via contextualization
        ser = findConvertingContentSerializer(provider, property, (ser == null) ? this.valueSerializer : ser);
        // No serializer yet: look one up for a statically typed element type
        if (ser == null) {
            // Static lookup happens only when the flag is set and valueType.isJavaLangObject() is
            // false; otherwise ser stays null.
            if (valueType != null) {
                if (this.unwrapSingle && !valueType.isJavaLangObject()) {
                    ser = provider.findValueSerializer(valueType, property);
                }
            }
        } else {
            ser = provider.handleSecondaryContextualization(ser, property);
        }
        // Parts are compared by reference. A new instance is built only when one differs;
        // otherwise this instance is reused.
        if ((property != this.property) || (ser != this.valueSerializer) || (this.typeSerializer != typeSer)
                || (this.unwrapSingleOverride != unwrapSingle)) {
            return withResolvedSerializer(property, typeSer, (JsonSerializer<?>) ser, unwrapSingle);
        }
        return this;
    }

    @Override
    public JavaType getContentType() {
        return valueType;
    }

    @Override
    public JsonSerializer<?> getContentSerializer() {
        return valueSerializer;
    }

    protected abstract void serializeContents(T value, JsonGenerator g, SerializerProvider provider) throws IOException;

    public abstract ArraySerializerBase<T> withResolvedSerializer(BeanProperty prop,
            TypeSerializer vts, JsonSerializer<?> ser, Boolean unwrapSingle);

    @Override
    public void serializeWithType(T value, JsonGenerator g, SerializerProvider provider,
            TypeSerializer typeSer) throws IOException
    {
        // The prefix and suffix enclose g.setCurrentValue(value) and the fields, so the type wrapper
        // surrounds all contents.
        typeSer.writeTypePrefixForArray(value, g);
        g.setCurrentValue(value);
        serializeContents(value, g, provider);
        typeSer.writeTypeSuffixForArray(value, g);
    }

    protected final JsonSerializer<Object> findAndCacheSerializer(PropertySerializerMap cache,
            JavaType type, SerializerProvider provider) throws JsonMappingException
    {
        // When the lookup returns a different cache, it replaces dynamicSerializers, so later
        // lookups start from it.
        final PropertySerializerMap.SerializerAndMapResult result = cache.findAndAddSecondarySerializer(type, provider, property);
        if (cache != result.map) {
            dynamicSerializers = result.map;
        }
        return result.serializer;
    }

    protected final JsonSerializer<Object> findAndCacheSerializerByClass(PropertySerializerMap cache,
            Class<?> type, SerializerProvider provider) throws JsonMappingException
    {
        final PropertySerializerMap.SerializerAndMapResult result = cache.findAndAddSecondarySerializer(type, provider, property);
        if (cache != result.map) {
            dynamicSerializers = result.map;
        }
        return result.serializer;
    }

    /**
     * Copies {@code src} with the given resolved parts.
     */
    protected ArraySerializerBase(ArraySerializerBase<?> src,
            BeanProperty property, TypeSerializer vts, JsonSerializer<?> valueSerializer,
            Boolean unwrapSingle)
    {
        // Keeps the element type, the static-lookup flag and the dynamic cache from src. Property,
        // type serializer, element serializer and override come from the arguments.
        super(src);
        valueType = src.valueType;
        this.unwrapSingle = src.unwrapSingle;
        this.typeSerializer = vts;
        this.property = property;
        this.valueSerializer = (JsonSerializer<Object>) valueSerializer;
        dynamicSerializers = src.dynamicSerializers;
        unwrapSingleOverride = unwrapSingle;
    }
}
