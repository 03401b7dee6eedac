/*
 * Type serializer for the EXISTING_PROPERTY inclusion. When it writes an object, it adds no type
 * property of its own, only a native type id when the generator supports one, before opening the
 * object. forProperty returns the same instance for the same property and a new one otherwise.
 */
package android.support.v7;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.jsontype.impl.AsPropertyTypeSerializer;

import java.io.IOException;

/**
 * Type writer for the "existing property" inclusion.
 */
public class ExistingPropertyWriter
    extends AsPropertyTypeSerializer
{
    public ExistingPropertyWriter(TypeIdResolver property,
                                  BeanProperty typeDeserializer, String propertyName) {
        // Passed in order to the superclass as id resolver, property and type property name.
        super(property, typeDeserializer, propertyName);
    }

    @Override public JsonTypeInfo.As getTypeInclusion() {
        return JsonTypeInfo.As.EXISTING_PROPERTY;
    }

    @Override
    public void writeCustomTypePrefixForObject(Object bean, JsonGenerator g, String typeId)
        throws IOException
    {
        // The type id is passed on only when it is non-null and g.canWriteTypeId() holds.
        // g.writeStartObject() runs in every case.
        if (typeId != null && g.canWriteTypeId()) {
            g.writeTypeId(typeId);
        }
        g.writeStartObject();
    }

    @Override
    public void writeTypePrefixForObject(Object bean, JsonGenerator g)
        throws IOException
    {
        // The id comes from the bean through idFromValue; a null id writes only the start marker.
        String typeId = idFromValue(bean);
        if (typeId != null && g.canWriteTypeId()) {
            g.writeTypeId(typeId);
        }
        g.writeStartObject();
    }

    @Override
    public ExistingPropertyWriter forProperty(BeanProperty property) {
        // A different property gets a new writer with the same resolver and property name.
        return (_property == property)? this : new ExistingPropertyWriter(_idResolver, property, _typePropertyName);
    }
}
