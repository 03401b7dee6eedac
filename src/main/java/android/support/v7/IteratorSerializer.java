/*
 * Jackson serializer that writes the remaining elements of an Iterator as a JSON array, consuming
 * the iterator as it goes. serialize picks wrapped or unwrapped output and calls
 * serializeContents, which writes each element with the resolved element serializer or one looked
 * up per runtime class, adding type information when a type serializer is set. Copies from
 * withResolvedSerializer and _withValueTypeSerializer carry the property, serializers and unwrap
 * override forward.
 */
package android.support.v7;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JacksonStdImpl;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContainerSerializer;

import java.io.IOException;
import java.util.Iterator;

@JacksonStdImpl
public class IteratorSerializer
    extends ArraySerializerBase<Iterator<?>>
{
    public IteratorSerializer(JavaType elemType,
                              boolean staticTyping, TypeSerializer vts)
    {
        super(Iterator.class, elemType, staticTyping, vts, null);
    }

    @Override
    public IteratorSerializer withResolvedSerializer(BeanProperty property,
                                                     TypeSerializer vts, JsonSerializer<?> elementSerializer,Boolean unwrapSingle)
    {
        return new IteratorSerializer(this, property, vts, elementSerializer,unwrapSingle);
    }

    @Override
    public ContainerSerializer<?> _withValueTypeSerializer(TypeSerializer vts) {
        // Builds a copy keeping the current property, element serializer and unwrap override,
        // replacing only the type serializer.
        return new IteratorSerializer(this, property, vts, valueSerializer,unwrapSingleOverride);
    }

    public IteratorSerializer(IteratorSerializer src, BeanProperty property,
                              TypeSerializer vts, JsonSerializer<?> elementSerializer, Boolean unwrapSingle)
    {
        super(src, property, vts, elementSerializer,unwrapSingle);
    }

    @Override
    public boolean isEmpty(SerializerProvider prov, Iterator<?> value) {
        // Checks hasNext without advancing, so nothing is consumed; an iterator already run to its
        // end counts as empty.
        return value == null || !value.hasNext();
    }

    @Override
    public final void serialize(Iterator<?> value, JsonGenerator jgen, SerializerProvider provider)
        throws IOException
    {
        // Unwrapping also needs hasSingleElement to be true, which it never is here, so output is
        // always wrapped in an array.
        if (((unwrapSingleOverride == null && provider.isEnabled(SerializationFeature.WRITE_SINGLE_ELEM_ARRAYS_UNWRAPPED))
                || unwrapSingleOverride == Boolean.TRUE)
            && hasSingleElement(value)) {
            serializeContents(value, jgen, provider);
            return;
        }
        // No size hint is given, since the element count is unknown until the iterator is drained.
        jgen.writeStartArray();
        serializeContents(value, jgen, provider);
        jgen.writeEndArray();
    }

    @Override
    public void serializeContents(Iterator<?> value, JsonGenerator jgen, SerializerProvider provider)
        throws IOException
    {
        // An empty iterator skips the loop and yields an empty array; the do-while depends on this
        // check before its first next call.
        if (value.hasNext()) {
            TypeSerializer typeSer = this.typeSerializer;

            JsonSerializer<Object> prevSerializer = null;
            Class<?> prevClass = null;

            do {
                Object elem = value.next();

                // Null elements use the provider's null serializer and leave the cached class
                // untouched.
                if (elem == null) {
                    provider.defaultSerializeNull(jgen);
                } else {
                    JsonSerializer<Object> cc = this.valueSerializer;
                    if (cc == null) {
                        // reuse the serializer found for the previous element when the class repeats
                        Class<?> cls = elem.getClass();
                        // For example, three String elements cost one lookup, while String,
                        // Integer, String cost three, because only the last class is remembered.
                        if (cls == prevClass) {
                            cc = prevSerializer;
                        } else {
                            cc = provider.findValueSerializer(cls, property);
                            prevSerializer = cc;
                            prevClass = cls;
                        }
                    }
                    if (typeSer == null) {
                        cc.serialize(elem, jgen, provider);
                    } else {
                        cc.serializeWithType(elem, jgen, provider, typeSer);
                    }
                }
            } while(value.hasNext());
        }

    }

    public boolean hasSingleElement(Iterator<?> value){
        // iterators are never treated as holding a single element
        return false;
    }

}
