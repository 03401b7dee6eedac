package android.support.v7;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.util.NameTransformer;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

/**
 * Base class for annotated entities, giving access to their
 * annotations and declared type.
 */
public abstract class AnnotatedMember
{
    /**
     * Only subclasses create instances.
     */
    protected AnnotatedMember() { }

    /*
    /**********************************************************
    /* Simple accessors
    /**********************************************************
     */

    public abstract AnnotatedElement getAnnotated();
    /**
     * The raw class without generic parameters; getType carries the parameterized form.
     */
    public abstract Class<?> getRawType();

    /**
     * Method for accessing declared {@link JavaType} of this entity,
     * including generic type parameters.
     */
    public abstract JavaType getType();

    /**
     * Accessor for getting the name associated with this entity, if any.
     */
    public abstract String getName();

    /*
    /**********************************************************
    /* Annotations
    /**********************************************************
     */

    /**
     * Method for accessing value of specific annotation.
     */
    public abstract <A extends Annotation> A getAnnotation(Class<A> acls);

    public abstract boolean hasAnnotation(Class<?> acls);

    public abstract boolean hasOneOf(Class<? extends Annotation>[] annoClasses);

    /**
     * Left abstract so every concrete member must define hashCode and equals consistently, instead
     * of inheriting Object identity.
     */
    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object o);

    /*
    /**********************************************************
    /* Introspection support
    /**********************************************************
     */

    public abstract AnnotatedMember rename(NameTransformer transformer);
}
