/*
 * Reads a JSON array of enum constants into an EnumSet, handing each element to a separate value
 * deserializer. createContextual is expected to run before use: it resolves the value
 * deserializer, which may still be null after construction, and the per-property single-value
 * setting, then returns this instance or a copy through withResolved. deserialize handles arrays
 * and sends any other token to deserializeFromSingleValue, which either wraps one value into a set
 * or reports an unexpected token.
 */
package android.support.v7;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

import java.io.IOException;
import java.util.EnumSet;

public class EnumSetDeserializer
        extends StdDeserializer<EnumSet<?>>
        implements ContextualDeserializer
{
    private static final long serialVersionUID = 1L;

    /**
     * Declared type of the enumeration values.
     */
    protected final JavaType type;

    /**
     * Enumeration class that values belong to.
     */
    protected final Class<Enum> enumType;

    /**
     * Handler for deserializing individual enumeration values.
     */
    protected JsonDeserializer<Enum<?>> valueDeserializer;

    /**
     * Whether a single value may be accepted as a one-element set;
     * {@code null} means the context setting decides.
     */
    protected final Boolean unwrapSingle;

    /**
     * The raw class must be an enum, or construction fails with IllegalArgumentException; a null
     * deser is allowed here and gets looked up later in createContextual.
     */
    public EnumSetDeserializer(JavaType enumType, JsonDeserializer<?> deser)
    {
        super(EnumSet.class);
        type = enumType;
        final Class<?> enumCls = enumType.getRawClass();
        // sanity check
        if (!enumCls.isEnum()) {
            throw new IllegalArgumentException("Type " + enumType + " not Java Enum type");
        }
        this.enumType = (Class<Enum>) enumCls;
        valueDeserializer = (JsonDeserializer<Enum<?>>) deser;
        // Null leaves the single-value decision to the DeserializationContext feature.
        unwrapSingle = null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private EnumSet createEnumSet() {
        return EnumSet.noneOf(enumType);
    }

    @Override
    public EnumSet<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException
    {
        if (!p.isExpectedStartArrayToken()) {
            return deserializeFromSingleValue(p, ctxt);
        }
        EnumSet result = createEnumSet();
        try {
            JsonToken t;
            // Consumes tokens up to the closing bracket. A JSON null element goes to
            // handleUnexpectedToken, whose result is returned in place of the partial set, while
            // elements the value deserializer turns into null are skipped.
            while ((t = p.nextToken()) != JsonToken.END_ARRAY) {
                if (t == JsonToken.VALUE_NULL) {
                    return (EnumSet<?>) ctxt.handleUnexpectedToken(enumType, p);
                }
                Enum<?> value = valueDeserializer.deserialize(p, ctxt);
                if (value != null) {
                    result.add(value);
                }
            }
        } catch (Exception e) {
            // Any element failure is rethrown with a path that points at the set and at an index
            // equal to the number of values added so far.
            throw JsonMappingException.wrapWithPath(e, result, result.size());
        }
        return result;
    }

    protected EnumSet<?> deserializeFromSingleValue(JsonParser p,
                                                    DeserializationContext ctxt) throws IOException
    {
        // TRUE forces single-value unwrapping, FALSE always rejects it, and null falls back to the
        // ACCEPT_SINGLE_VALUE_AS_ARRAY feature of the context.
        if (unwrapSingle == Boolean.TRUE
                || (unwrapSingle == null && ctxt.isEnabled(
                DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY))) {
            EnumSet result = createEnumSet();
            // A bare JSON null is rejected here, just as null elements are rejected inside an
            // array.
            if (p.hasToken(JsonToken.VALUE_NULL)) {
                return (EnumSet<?>) ctxt.handleUnexpectedToken(enumType, p);
            }
            try {
                Enum<?> value = valueDeserializer.deserialize(p, ctxt);
                if (value != null) {
                    result.add(value);
                }
            } catch (Exception e) {
                throw JsonMappingException.wrapWithPath(e, result, result.size());
            }
            return result;
        }
        // Reached when unwrapping is off: the problem is reported against EnumSet itself rather
        // than against the enum type.
        return (EnumSet<?>) ctxt.handleUnexpectedToken(EnumSet.class, p);
    }

    /*
    /**********************************************************
    /* Extended API
    /**********************************************************
     */

    public EnumSetDeserializer withResolved(JsonDeserializer<?> deser,
                                            Boolean unwrapSingle)
    {
        // Compares by identity, so the current instance is reused only when both the deserializer
        // object and the Boolean reference are unchanged; otherwise a copy is built.
        if ((this.unwrapSingle == unwrapSingle)
                && (valueDeserializer == deser)) {
            return this;
        }
        return new EnumSetDeserializer(this, deser, unwrapSingle);
    }

    /*
    /**********************************************************
    /* ContextualDeserializer impl
    /**********************************************************
     */

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt,
                                                BeanProperty property) throws JsonMappingException
    {
        // Looks up the property-level format setting, which may be TRUE, FALSE or null.
        Boolean unwrapSingle = findFormatFeature(ctxt, property, EnumSet.class,
                JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);

        JsonDeserializer<?> deser = valueDeserializer;
        // With no deserializer yet, one is found for the element type; an existing one is given
        // the chance to adapt to this property.
        if (deser == null) {
            deser =  ctxt.findContextualValueDeserializer(type, property);
        } else {
            deser = ctxt.handleSecondaryContextualization(deser, property, type);
        }
        return withResolved(deser, unwrapSingle);
    }

    @Override
    public Object deserializeWithType(JsonParser p, DeserializationContext ctxt,
                                      TypeDeserializer typeDeserializer) throws IOException
    {
        // Since EnumSet isn't a bean, should be fine to assume it's bound to JSON Array:
        return typeDeserializer.deserializeTypedFromArray(p, ctxt);
    }

    /**
     * The deserializer is cached only when the element type has no value handler attached.
     */
    @Override
    public boolean isCachable() {
        // Not cachable if the type has a custom value handler
        return (type.getValueHandler() == null);
    }

    /**
     * Copies type and enumType from base and swaps in the resolved deserializer and single-value
     * setting; this skips the enum check the public constructor performs.
     */
    protected EnumSetDeserializer(EnumSetDeserializer base,
                                  JsonDeserializer<?> deser, Boolean unwrapSingle) {
        super(EnumSet.class);
        type = base.type;
        enumType = base.enumType;
        valueDeserializer = (JsonDeserializer<Enum<?>>) deser;
        this.unwrapSingle = unwrapSingle;
    }
}
