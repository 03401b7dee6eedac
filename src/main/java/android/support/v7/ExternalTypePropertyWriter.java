/*
 * Writes Jackson polymorphic type ids in the external-property style: the id is not part of the
 * serialized value but a sibling string field written right after it. Prefix methods only open the
 * object or array, and scalars get nothing. Suffix methods close the value and then emit
 * propertyName with the id, skipping the field when the id is null. The custom-id variants take
 * the id as given, while the plain variants derive it with idFromValue at suffix time. Because the
 * id is written as a field, the value itself must be written as a property of an enclosing object.
 */
package android.support.v7;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.TypeSerializerBase;

import java.io.IOException;

/**
 * Writer used with {@link JsonTypeInfo.As#EXTERNAL_PROPERTY}.
 */
public class ExternalTypePropertyWriter extends TypeSerializerBase
{
    /**
     * Field name for the type id; forProperty passes it unchanged to any new writer it builds.
     */
    protected final String propertyName;

    /**
     * @param th Object that supplies the type ids
     * @param property Property being written
     * @param propName Name of the property that holds the type id
     */
    public ExternalTypePropertyWriter(TypeIdResolver th,
            BeanProperty property, String propName)
    {
        super(th, property);
        propertyName = propName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public JsonTypeInfo.As getTypeInclusion() {
        // Reports external-property inclusion, matching the suffix-only placement of the id field
        // below.
        return JsonTypeInfo.As.EXTERNAL_PROPERTY;
    }

    /*
    /**********************************************************
    /* Implementation of type id writing methods
    /**********************************************************
     */

    @Override
    public void writeCustomTypePrefixForObject(Object value, JsonGenerator g, String typeId)
        throws IOException {
        // Object and array prefixes ignore typeId. The id field follows the value, in the suffix.
        writeObjectPrefix(value, g);
    }

    @Override
    public void writeCustomTypePrefixForArray(Object value, JsonGenerator g, String typeId)
        throws IOException
    {
        writeArrayPrefix(value, g);
    }

    @Override
    public void writeCustomTypeSuffixForObject(Object value, JsonGenerator g, String typeId)
        throws IOException
    {
        writeObjectSuffix(value, g, typeId);
    }

    @Override
    public void writeCustomTypeSuffixForArray(Object value, JsonGenerator g, String typeId)
        throws IOException
    {
        writeArraySuffix(value, g, typeId);
    }

    @Override
    public void writeTypePrefixForObject(Object value, JsonGenerator g) throws IOException
    {
        writeObjectPrefix(value, g);
    }

    @Override
    public void writeTypePrefixForArray(Object value, JsonGenerator g) throws IOException
    {
        writeArrayPrefix(value, g);
    }

    @Override
    public void writeTypePrefixForScalar(Object value, JsonGenerator g) throws IOException {
        writeScalarPrefix(value, g);
    }

    @Override
    public void writeTypePrefixForScalar(Object value, JsonGenerator g, Class<?> clazz)
        throws IOException {
        writeScalarPrefix(value, g);
    }

    @Override
    public void writeTypeSuffixForObject(Object value, JsonGenerator g) throws IOException
    {
        // The id is resolved from the value only now, after its content was written, and handed to
        // the shared suffix helper.
        writeObjectSuffix(value, g, idFromValue(value));
    }

    @Override
    public void writeTypeSuffixForArray(Object value, JsonGenerator g) throws IOException
    {
        writeArraySuffix(value, g, idFromValue(value));
    }

    @Override
    public void writeTypeSuffixForScalar(Object value, JsonGenerator g) throws IOException
    {
        writeScalarSuffix(value, g, idFromValue(value));
    }

    /*
    /**********************************************************
    /* Implementation of helper methods
    /**********************************************************
     */

    protected final void writeObjectPrefix(Object value, JsonGenerator g) throws IOException
    {
        g.writeStartObject();
    }

    protected final void writeObjectSuffix(Object value, JsonGenerator g, String typeId)
        throws IOException
    {
        // Closing first puts the id field in the enclosing object: with propertyName "petType", a
        // value under "pet" with id "dog" comes out as "pet":{...},"petType":"dog".
        g.writeEndObject();
        // A null typeId writes only the closing, with no id field.
        if (typeId != null) {
            g.writeStringField(propertyName, typeId);
        }
    }

    protected final void writeArrayPrefix(Object value, JsonGenerator g) throws IOException
    {
        g.writeStartArray();
    }

    protected final void writeArraySuffix(Object value, JsonGenerator g, String typeId)
        throws IOException
    {
        // Same order for arrays: the array is closed before the id field, so "tags":[...] is
        // followed by the id field in the parent object.
        g.writeEndArray();
        if (typeId != null) {
            g.writeStringField(propertyName, typeId);
        }
    }

    protected final void writeScalarSuffix(Object value, JsonGenerator g, String typeId)
        throws IOException
    {
        // Scalars have no wrapper to close, so the suffix is just the optional id field written
        // after the scalar.
        if (typeId != null) {
            g.writeStringField(propertyName, typeId);
        }
    }

    @Override
    public ExternalTypePropertyWriter forProperty(BeanProperty prop)
    {
        // Reference comparison: the same property returns this writer, and any other property gets
        // a copy bound to prop that keeps the resolver and field name.
        return (_property == prop) ? this
                : new ExternalTypePropertyWriter(_idResolver, prop, propertyName);
    }

    /**
     * Scalar prefixes write nothing, whether typed or untyped.
     */
    protected final void writeScalarPrefix(Object value, JsonGenerator g) { }
}
