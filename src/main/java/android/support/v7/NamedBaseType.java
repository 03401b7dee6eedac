package android.support.v7;

import java.io.Serializable;

public abstract class NamedBaseType extends PropertyBase implements Serializable
{
    private static final long serialVersionUID = 1;

    protected NamedBaseType(com.fasterxml.jackson.databind.t simpleSource) { super(simpleSource); }
    /**
     * Builds from the definition's source, not from the definition itself.
     */
    protected NamedBaseType(PropertyDefinition src) {
        super(src.getSource());
    }

    protected NamedBaseType(NamedBaseType src) {
        super(src);
    }
}
