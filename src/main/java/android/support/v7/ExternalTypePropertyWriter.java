package android.support.v7;

import com.fasterxml.jackson.core.e;
import com.fasterxml.jackson.databind.d;

/**
 * Writer used with {@link TypeInfo.Inclusion#EXTERNAL_PROPERTY}.
 */
public class ExternalTypePropertyWriter extends TypeWriterBase
{
    /**
     * Field name used for every type id this writer emits, regardless of the value's shape.
     */
    protected final String propertyName;

    /**
     * @param th Object that supplies the type ids
     * @param property Property being written
     * @param propName Name of the property that holds the type id
     */
    public ExternalTypePropertyWriter(TypeIdProvider th,
            d property, String propName)
    {
        super(th, property);
        propertyName = propName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public TypeInfo.Inclusion getTypeInclusion() {
        return TypeInfo.Inclusion.EXTERNAL_PROPERTY;
    }

    /*
    /**********************************************************
    /* Implementation of type id writing methods
    /**********************************************************
     */

    @Override
    public void writePrefixNull(Object value, e g, String typeId) {
        // Null and empty prefixes ignore typeId. No id field is written for them.
        writeNullValue(value, g);
    }

    @Override
    public void writePrefixEmpty(Object value, e g, String typeId)
    {
        writeEmptyObject(value, g);
    }

    @Override
    public void writePrefixObject(Object value, e g, String typeId)
    {
        writeObjectWithTypeId(value, g, typeId);
    }

    @Override
    public void writePrefixArray(Object value, e g, String typeId)
    {
        writeArrayWithTypeId(value, g, typeId);
    }

    @Override
    public void writeValueNull(Object value, e g)
    {
        writeNullValue(value, g);
    }

    @Override
    public void writeValueEmpty(Object value, e g)
    {
        writeEmptyObject(value, g);
    }

    @Override
    public void writeSkipped(Object value, e g) {
        skipValue(value, g);
    }

    @Override
    public void writeSkippedTyped(Object value, e g, Class<?> clazz) {
        skipValue(value, g);
    }

    @Override
    public void writeObjectTyped(Object value, e g)
    {
        writeObjectWithTypeId(value, g, typeIdOf(value));
    }

    @Override
    public void writeArrayTyped(Object value, e g)
    {
        writeArrayWithTypeId(value, g, typeIdOf(value));
    }

    @Override
    public void writeScalarTyped(Object value, e g)
    {
        writeTypeIdOnly(value, g, typeIdOf(value));
    }

    /*
    /**********************************************************
    /* Implementation of helper methods
    /**********************************************************
     */

    protected final void writeNullValue(Object value, e g)
    {
        g.Q0();
    }

    protected final void writeObjectWithTypeId(Object value, e g, String typeId)
    {
        g.i0();
        // A null typeId writes only the opening, with no id field.
        if (typeId != null) {
            g.W0(propertyName, typeId);
        }
    }

    protected final void writeEmptyObject(Object value, e g)
    {
        g.S0();
    }

    protected final void writeArrayWithTypeId(Object value, e g, String typeId)
    {
        g.l0();
        if (typeId != null) {
            g.W0(propertyName, typeId);
        }
    }

    /**
     * Scalars get only the id field. No value is written here.
     */
    protected final void writeTypeIdOnly(Object value, e g, String typeId)
    {
        if (typeId != null) {
            g.W0(propertyName, typeId);
        }
    }

    @Override
    public ExternalTypePropertyWriter forProperty(d prop)
    {
        // Identity comparison: the same property object reuses this instance. Any other property
        // gets a copy with the same provider and name.
        return (property == prop) ? this
                : new ExternalTypePropertyWriter(idProvider, prop, propertyName);
    }

    /**
     * Skipped values write nothing, whether typed or untyped.
     */
    protected final void skipValue(Object value, e g) { }
}
