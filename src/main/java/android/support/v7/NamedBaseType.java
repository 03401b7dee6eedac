/*
 * Abstract, serializable base for concrete bean properties. Its constructors pass property
 * metadata to ConcreteBeanPropertyBase directly, take it from a BeanPropertyDefinition, or copy it
 * from another instance.
 */
package android.support.v7;

import com.fasterxml.jackson.databind.PropertyMetadata;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.introspect.ConcreteBeanPropertyBase;

import java.io.Serializable;

public abstract class NamedBaseType extends ConcreteBeanPropertyBase implements Serializable
{
    private static final long serialVersionUID = 1;

    protected NamedBaseType(PropertyMetadata simpleSource) { super(simpleSource); }
    /**
     * Builds from the definition's metadata, not from the definition itself.
     */
    protected NamedBaseType(BeanPropertyDefinition src) {
        super(src.getMetadata());
    }

    protected NamedBaseType(NamedBaseType src) {
        super(src);
    }
}
