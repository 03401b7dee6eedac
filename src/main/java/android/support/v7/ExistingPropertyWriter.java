package android.support.v7;

/**
 * Type writer for the "existing property" inclusion.
 */
public class ExistingPropertyWriter
    extends PropertyTypeWriter
{
    public ExistingPropertyWriter(TypeIdMapper property,
                                  com.fasterxml.jackson.databind.d typeDeserializer, String propertyName) {
        super(property, typeDeserializer, propertyName);
    }

    @Override public TypeInfo.Inclusion getInclusion() {
        return TypeInfo.Inclusion.EXISTING_PROPERTY;
    }

    @Override
    public void writeCustomObjectPrefix(Object bean, com.fasterxml.jackson.core.e g, String typeId)
    {
        // The type id is passed on only when it is non-null and g.o() holds. g.S0() runs in every
        // case.
        if (typeId != null && g.o()) {
            g.X0(typeId);
        }
        g.S0();
    }

    @Override
    public void writeObjectPrefix(Object bean, com.fasterxml.jackson.core.e g)
    {
        String typeId = getTypeId(bean);
        if (typeId != null && g.o()) {
            g.X0(typeId);
        }
        g.S0();
    }

    @Override
    public ExistingPropertyWriter forProperty(com.fasterxml.jackson.databind.d property) {
        // Returns this instance when it is already bound to the same property, so no copy is made.
        return (beanProperty == property)? this : new ExistingPropertyWriter(idResolver, property, propertyName);
    }
}
