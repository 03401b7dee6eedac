/*
 * Jackson serializer that writes an EnumSet as a JSON array of its constants, or as a bare
 * constant when single-element unwrapping applies. serialize decides whether to wrap, then
 * delegates to serializeContents, which writes each constant with the resolved element serializer
 * or one looked up from the provider. withResolvedSerializer builds a copy carrying the property,
 * element serializer and unwrap override; a value type serializer is never attached.
 */
package android.support.v7;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;

import java.io.IOException;
import java.util.EnumSet;

public class EnumSetSerializer
    extends ArraySerializerBase<EnumSet<? extends Enum<?>>>
{
    public EnumSetSerializer(JavaType elemType)
    {
        // Static typing is on and no type or element serializer is set yet; the element serializer
        // arrives through withResolvedSerializer.
        super(EnumSet.class, elemType, true, null, null);
    }

    @Override
    public EnumSetSerializer withResolvedSerializer(BeanProperty property, TypeSerializer vts, JsonSerializer<?> elementSerializer, Boolean unwrapSingle) {
        return new EnumSetSerializer(this, property, vts, elementSerializer,unwrapSingle);
    }

    @Override
    public ContainerSerializer<?> _withValueTypeSerializer(TypeSerializer vts) {
        this.withTypeSerializer(vts);
        // Returns this instance unchanged, since withTypeSerializer also returns this, so the type
        // serializer passed in has no effect.
        return this;
    }

    public EnumSetSerializer(EnumSetSerializer src, BeanProperty property,
                             TypeSerializer vts, JsonSerializer<?> elementSerializer,Boolean unwrapSingle) {
        super(src, property, vts, elementSerializer,unwrapSingle);
    }
    
    public EnumSetSerializer withTypeSerializer(TypeSerializer vts) {
        return this; // can't vary type serializer
    }
    
    @Override
    public boolean isEmpty(SerializerProvider prov, EnumSet<? extends Enum<?>> value) {
        // A null set also counts as empty, so callers filtering empty values skip it.
        return (value == null || value.isEmpty());
    }

    @Override
    public boolean hasSingleElement(EnumSet<? extends Enum<?>> value) {
        return value.size() == 1;
    }

    @Override
    public final void serialize(EnumSet<? extends Enum<?>> value, JsonGenerator jgen, SerializerProvider provider)
        throws IOException
    {
        // A one-element set is written without the array wrapper when unwrapSingleOverride is TRUE,
        // or when it is null and WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED is enabled.
        final int len = value.size();
        if (len == 1
            && ((unwrapSingleOverride == null)
            && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED)
            || (unwrapSingleOverride == Boolean.TRUE))
            ) {
            serializeContents(value, jgen, provider);
            return;
        }
        // The element count is passed to the generator as a size hint.
        jgen.writeStartArray(len);
        serializeContents(value, jgen, provider);
        jgen.writeEndArray();
    }
    
    @Override
    public void serializeContents(EnumSet<? extends Enum<?>> value, JsonGenerator jgen, SerializerProvider provider)
        throws IOException
    {
        JsonSerializer<Object> enumSer = this.valueSerializer;
        for (Enum<?> en : value) {
            // With no resolved element serializer, the one found for the first constant's enum
            // class is reused for the rest, which holds because every constant of an EnumSet
            // shares one enum type.
            if (enumSer == null) {
                enumSer = provider.findValueSerializer(en.getDeclaringClass(), property);
            }
            enumSer.serialize(en, jgen, provider);
        }
    }
}
