package android.support.v7;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.jsontype.NamedType;

import java.util.Collection;

/**
 * Helper class that is used to handle details of resolving actual subtype
 * for given super type.
 */
public abstract class SubtypeResolver
{
    /*
    /**********************************************************
    /* Public API, registration of name and deserialization info
    /**********************************************************
     */

    /**
     * Method to use for registering specified subtype(s).
     *
     * @param subtype Subtype(s) to register
     */
    public abstract void registerSubtypes(NamedType... subtype);

    /*
    /**********************************************************
    /* Public API, resolution based on annotations
    /**********************************************************
     */
    
    /**
     * Method called to locate subtypes by type id for given property.
     *
     * @param config Configuration settings for serialization/deserialization
     * @param ac Annotated property used as starting point
     * @param memberType Type of the property used as basis for
     *   resolving subtypes.
     *
     * @return Collection of {@link NamedType} instances, if any could
     *   be found
     */
    public abstract Collection<NamedType> collectSubtypesByTypeIdMember(MapperConfig<?> config,
                                                                      com.fasterxml.jackson.databind.introspect.AnnotatedMember ac,
                                                                     JavaType memberType);

    /**
     * Method called to locate subtypes by class for given property.
     *
     * @param config Configuration settings for serialization/deserialization
     * @param ac Annotated property used as starting point
     * @param memberType Type of the property used as basis for
     *   resolving subtypes.
     *
     * @return Collection of {@link NamedType} instances, if any could
     *   be found
     */
    public abstract Collection<NamedType> collectSubtypesByClassMember(MapperConfig<?> config,
                                                                com.fasterxml.jackson.databind.introspect.AnnotatedMember ac,
                                                                JavaType memberType);
    
    /**
     * Method called to locate subtypes by type id for given class.
     *
     * @param config Configuration settings for serialization/deserialization
     * @param b Annotated class used as starting point
     * 
     * @return Collection of {@link NamedType} instances, if any could
     *   be found
     */
    public abstract Collection<NamedType> collectSubtypesByTypeId(MapperConfig<?> config,
            AnnotatedClass b);

    /**
     * Method called to locate subtypes by class for given class.
     *
     * @param config Configuration settings for serialization/deserialization
     * @param b Annotated class used as starting point
     * 
     * @return Collection of {@link NamedType} instances, if any could
     *   be found
     */
    public abstract Collection<NamedType> collectSubtypesByClass(MapperConfig<?> config, AnnotatedClass b);
}
