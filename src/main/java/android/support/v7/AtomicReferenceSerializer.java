/*
 * Serializes an AtomicReference by writing only its current content, using a value serializer
 * resolved per property or looked up per runtime class of the content. Jackson calls
 * createContextual, which resolves the type serializer, the content serializer and the content
 * inclusion for the property, and withResolved produces a configured copy. unwrappingSerializer
 * makes a copy that writes its content unwrapped. serialize and isEmpty then read the reference
 * once, fall back to findSerializer when no serializer was fixed, and share the
 * _dynamicSerializers cache. Null content is written as JSON null, or as nothing when unwrapping.
 */
package android.support.v7;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.RuntimeJsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.impl.PropertySerializerMap;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.type.ReferenceType;
import com.fasterxml.jackson.databind.util.NameTransformer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Standard value serializer used with AtomicReference instances.
 */
public class AtomicReferenceSerializer extends StdSerializer<AtomicReference<?>>
    implements ContextualSerializer
{
    private static final long serialVersionUID = 1L;

    /**
     * Declared type of the content, not of the AtomicReference itself; it decides whether a
     * serializer can be fixed at contextualization time.
     */
    protected final JavaType _type;
    protected final BeanProperty _property;
    protected final TypeSerializer _valueTypeSerializer;
    /**
     * When null, a serializer is chosen at write time from the content's runtime class through
     * findSerializer.
     */
    protected final JsonSerializer<Object> _valueSerializer;
    /**
     * Non-null marks this as an unwrapping serializer; null content then produces no output at
     * all.
     */
    protected final NameTransformer _unwrapper;
    /**
     * Null means only a null reference or null content counts as empty in isEmpty, with no call to
     * the content serializer.
     */
    protected final JsonInclude.Include _contentInclusion;
    /**
     * Cache of serializers keyed by raw content class; newWith returns an updated map that
     * replaces this field rather than mutating it.
     */
    protected transient PropertySerializerMap _dynamicSerializers;

    /*
    /**********************************************************
    /* Construction, initialization
    /**********************************************************
     */

    public AtomicReferenceSerializer(ReferenceType refType, boolean staticTyping,
            TypeSerializer vts, JsonSerializer<Object> ser)
    {
        super(refType);
        _type = refType.getReferencedType();
        _property = null;
        _valueTypeSerializer = vts;
        _valueSerializer = ser;
        _unwrapper = null;
        _contentInclusion = null;
        // Starts empty; entries are added lazily by findSerializer.
        _dynamicSerializers = PropertySerializerMap.emptyForProperties();
    }

    /**
     * Copy-constructor used when we need to create new instance with slightly
     * different settings.
     * 
     * @param contentInclusion Type of inclusion to use; if {code USE_DEFAULTS}
     *    or {code ALWAYS}, none is kept
     */
    @SuppressWarnings("unchecked")
    protected AtomicReferenceSerializer(AtomicReferenceSerializer base, BeanProperty property,
            TypeSerializer vts, JsonSerializer<?> valueSerializer, NameTransformer unwrapper,
            JsonInclude.Include contentInclusion)
    {
        super(base);
        _type =  base._type;
        // Carries the base's cache over, so serializers already found by runtime class are reused
        // by the new instance.
        _dynamicSerializers = base._dynamicSerializers;
        _property = property;
        _valueTypeSerializer = vts;
        _valueSerializer = (JsonSerializer<Object>) valueSerializer;
        _unwrapper = unwrapper;
        // Both values are stored as null so that isEmpty takes its fast path and does not look up
        // a content serializer.
        if (contentInclusion == JsonInclude.Include.USE_DEFAULTS
                || contentInclusion == JsonInclude.Include.ALWAYS) {
            contentInclusion = null;
        }
        _contentInclusion = contentInclusion;
    }

    protected AtomicReferenceSerializer withResolved(BeanProperty prop,
            TypeSerializer vts, JsonSerializer<?> ser,
            NameTransformer unwrapper, JsonInclude.Include contentIncl)
    {
        // Reference comparisons only; when nothing differs the same instance is returned instead
        // of a copy.
        if ((_property == prop)
                && (contentIncl == _contentInclusion)
                && (_valueTypeSerializer == vts)
                && (_valueSerializer == ser)
                && (_unwrapper == unwrapper)
        ) {
            return this;
        }
        return new AtomicReferenceSerializer(this,
                prop, vts, ser, unwrapper, contentIncl);
    }

    /*
    /**********************************************************
    /* Serialization
    /**********************************************************
     */

    @Override
    public JsonSerializer<?> createContextual(SerializerProvider provider, BeanProperty property)
            throws JsonMappingException {
        // Binds the type serializer to the property so its type id handling applies to this
        // property.
        final TypeSerializer vts = (_valueTypeSerializer == null) ? null
                : _valueTypeSerializer.forProperty(property);
        JsonSerializer<?> ser = _valueSerializer;
        if (ser == null) {
            // With no serializer yet, one is fixed from the declared content type only when static
            // typing applies; otherwise it stays null and is chosen per value.
            if (shouldUseStaticTyping(provider, property, _type)) {
                ser = findValueSerializer(provider, _type, property);
            }
        } else {
            // An already-known serializer is still contextualized for this property.
            ser = provider.handleSecondaryContextualization(ser, property);
        }
        // A property-level content inclusion wins; USE_DEFAULTS from the property, or having no
        // property, keeps the current setting. Example: a property declaring NON_EMPTY content
        // yields NON_EMPTY here.
        JsonInclude.Include contIncl = JsonInclude.Include.USE_DEFAULTS;
        if (property != null) {
            contIncl = property.findPropertyInclusion(provider.getConfig(), AtomicReference.class)
                    .getContentInclusion();
        }
        if (contIncl == JsonInclude.Include.USE_DEFAULTS) {
            contIncl = _contentInclusion;
        }

        return withResolved(property, vts, ser, _unwrapper, contIncl);
    }

    @Override
    public boolean isUnwrappingSerializer() {
        return (_unwrapper != null);
    }

    @Override
    public JsonSerializer<AtomicReference<?>>
        unwrappingSerializer(NameTransformer transformer)
    {
        JsonSerializer<Object> ser = _valueSerializer;
        if (ser != null) {
            // The content serializer must itself unwrap, or its output would still be wrapped in
            // an object.
            ser = ser.unwrappingSerializer(transformer);
        }
        NameTransformer unwrapper = _unwrapper;
        if (unwrapper != null) {
            // Combines the new transformer with the existing one instead of replacing it, so
            // nested unwrapping keeps both renamings.
            unwrapper = NameTransformer.chainedTransformer(transformer, unwrapper);
        } else {
            unwrapper = transformer;
        }
        return withResolved(_property, _valueTypeSerializer, ser, unwrapper, _contentInclusion);
    }

    /*
    /**********************************************************
    /* Internal methods
    /**********************************************************
     */

    /**
     * Method called to determine if we have a statically known type declaration that
     * can be relied on for serialization type, or not.
     */
    protected boolean shouldUseStaticTyping(SerializerProvider provider,
            BeanProperty property, JavaType referredType)
    {
        // Decisions are taken in order and the first match wins. A declared Object never uses
        // static typing, even when USE_STATIC_TYPING is on, because the content could be anything.
        if (referredType.isJavaLangObject()) {
            return false;
        }
        // A final class cannot have subclasses, so the runtime class always equals the declared
        // one. For example, AtomicReference<String> resolves its serializer statically here.
        if (referredType.isFinal()) {
            return true;
        }
        if (referredType.useStaticType()) {
            return true;
        }
        // if neither, maybe explicit annotation?
        final AnnotationIntrospector intr = provider.getAnnotationIntrospector();
        if ((intr != null) && (property != null)) {
            // Annotations are read from the property's member, which can be absent.
            Object typeId = property.getMember();
            if (typeId != null) {
                JsonSerialize.Typing t = intr.findSerializationTyping(property.getMember());
                // An explicit STATIC or DYNAMIC annotation overrides the global feature; any other
                // value falls through to it.
                if (t == JsonSerialize.Typing.STATIC) {
                    return true;
                }
                if (t == JsonSerialize.Typing.DYNAMIC) {
                    return false;
                }
            }
        }
        // and finally, may be forced by global static typing
        return provider.isEnabled(MapperFeature.USE_STATIC_TYPING);
    }

    /*
    /**********************************************************
    /* Additional helper methods
    /**********************************************************
     */

    @Override
    public boolean isEmpty(SerializerProvider provider, AtomicReference<?> value) {
        if (value == null) return true;
        // Read once, so the emptiness test uses a single snapshot of a reference that may change
        // concurrently.
        Object cont = value.get();
        if (cont == null) return true;
        if (_contentInclusion == null) {
            return false;
        }
        JsonSerializer<Object> ser = _valueSerializer;
        try {
            if (ser == null) {
                ser = findSerializer(provider, cont.getClass());
            }
        } catch (JsonMappingException e) {
            // isEmpty cannot throw checked exceptions, so the lookup failure is rethrown
            // unchecked.
            throw new RuntimeJsonMappingException(e);
        }
        // With a content inclusion set, emptiness is whatever the content's own serializer reports
        // for that value.
        if (ser.isEmpty(provider, cont)) {
            return true;
        }
        return false;
    }

    @Override
    public void serialize(AtomicReference<?> value, JsonGenerator g,
            SerializerProvider provider) throws IOException
    {
        // The reference is read only once, so the null check and the written value agree even if
        // another thread sets it meanwhile.
        Object v = value.get();
        // When unwrapping, nothing is written for null contents. Otherwise the provider's
        // defaultSerializeNull(g) handles them.
        if (v == null) {
            if (_unwrapper == null) {
                provider.defaultSerializeNull(g);
            }
            return;
        }
        JsonSerializer<Object> ser = _valueSerializer;
        if (ser == null) {
            // Dynamic case: lookup by the value's actual class, cached in _dynamicSerializers.
            ser = findSerializer(provider, v.getClass());
        }
        if (_valueTypeSerializer != null) {
            // The configured type serializer, when present, adds polymorphic type ids around the
            // content.
            ser.serializeWithType(v, g, provider, _valueTypeSerializer);
        } else {
            ser.serialize(v, g, provider);    
        }
    }

    @Override
    public void serializeWithType(AtomicReference<?> value, JsonGenerator g,
            SerializerProvider provider, TypeSerializer typeSer) throws IOException
    {
        // Null content is handled as in serialize, and no type prefix or suffix is written for it.
        if (value.get() == null) {
            if (_unwrapper == null) {
                provider.defaultSerializeNull(g);
            }
            return;
        }
        // The type id is written for the reference as a scalar wrapper, and serialize then writes
        // the content between prefix and suffix.
        typeSer.writeTypePrefixForScalar(value, g);
        serialize(value, g, provider);
        typeSer.writeTypeSuffixForScalar(value, g);
    }

    /*
    /**********************************************************
    /* Helper method
    /**********************************************************
     */
    
    private final JsonSerializer<Object> findSerializer(SerializerProvider provider,
            Class<?> rawType)
        throws JsonMappingException
    {
        // A cache hit skips both the provider lookup and the unwrapping step.
        JsonSerializer<Object> ser = _dynamicSerializers.serializerFor(rawType);
        if (ser == null) { // need to create and possibly cache
            ser = findClassSerializer(provider, rawType, _property);

            // may need to force usage of an unwrapping serializer.
            if (_unwrapper != null) {
                // Unwrapping is applied before caching, so cached entries are already in
                // unwrapping form.
                ser = ser.unwrappingSerializer(_unwrapper);
            }
            _dynamicSerializers = _dynamicSerializers.newWith(rawType, ser);
        }
        return ser;
    }

    private final JsonSerializer<Object> findValueSerializer(SerializerProvider ctxt,
            JavaType referredType, BeanProperty prop) throws JsonMappingException
    {
        // Typed lookup by declared type; the true argument asks the provider to cache the result.
        return ctxt.findTypedValueSerializer(referredType, true, prop);
    }

    private final JsonSerializer<Object> findClassSerializer(SerializerProvider ctxt,
            Class<?> rawType, BeanProperty property) throws JsonMappingException
    {
        // Same typed lookup, but keyed by the content's raw runtime class.
        return ctxt.findTypedValueSerializer(rawType, true, property);
    }
}
