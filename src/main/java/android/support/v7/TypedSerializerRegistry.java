/*
 * Jackson serializer lookup that matches a value's raw class against serializers registered per
 * class or per interface. Registration sends interfaces and classes to separate, lazily created
 * maps and records whether a catch-all Enum entry exists. findSerializer tries, in order: the
 * exact type, the Enum catch-all, each superclass, then the interfaces of the type and of each
 * superclass. It returns the first hit or null, and every container-specific find method delegates
 * to it.
 */
package android.support.v7;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.Serializers;
import com.fasterxml.jackson.databind.type.ArrayType;
import com.fasterxml.jackson.databind.type.ClassKey;
import com.fasterxml.jackson.databind.type.CollectionLikeType;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapLikeType;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializer registry that looks serializers up by the handled type,
 * keeping classes and interfaces in separate maps.
 */
public class TypedSerializerRegistry
        extends Serializers.Base
        implements Serializable
{
    private static final long serialVersionUID = 8531646511998456779L;

    /**
     * Both maps stay null until the first registration of their kind, and the lookup code checks
     * for null before using them.
     */
    protected HashMap<ClassKey, JsonSerializer<?>> classSerializers = null;
    protected HashMap<ClassKey, JsonSerializer<?>> interfaceSerializers = null;

    /**
     * True once Enum.class itself is registered, letting any enum type fall back to that entry.
     */
    protected boolean handlesEnums = false;

    /*
    /**********************************************************************
    /* Serializers API
    /**********************************************************************
     */
    @SuppressWarnings("unchecked")
    @Override
    public JsonSerializer<?> findSerializer(SerializationConfig prov,
            JavaType type, BeanDescription beanDesc)
    {
        // One ClassKey is created and reset for each probe, so the lookup doesn't allocate a key
        // per step.
        Class<?> cls0 = type.getRawClass();
        ClassKey key = new ClassKey(cls0);
        JsonSerializer<?> ser;
        if (cls0.isInterface()) {
            if (interfaceSerializers != null) {
                ser = interfaceSerializers.get(key);
                if (ser != null) {
                    return ser;
                }
            }
        } else {
            if (classSerializers != null) {
                ser = classSerializers.get(key);
                if (ser != null) {
                    return ser;
                }
                // then check in case we have registered "any Enum" handler
                if (handlesEnums && type.isEnumType()) {
                    key.reset(Enum.class);
                    ser = classSerializers.get(key);
                    if (ser != null) {
                        return ser;
                    }
                }
                // but exact class not found; need to traverse class hierarchy
                Class<?> cls = cls0;
                // Walks up to and including Object, e.g. ArrayList probes AbstractList,
                // AbstractCollection, then Object. A class-map entry for Object would therefore
                // match every class; addSerializer refuses Object as a handled type.
                while ((cls = cls.getSuperclass()) != null) { // non-Interface Java class
                    key.reset(cls);
                    ser = classSerializers.get(key);
                    if (ser != null) {
                        return ser;
                    }
                }
            }
        }
        // If nothing found, check interfaces
        if (interfaceSerializers != null) {
            // Interface matches are tried only after every class-map probe has failed, so a
            // superclass entry beats an interface entry. For an interface type, this step also
            // covers its super-interfaces.
            ser = findInterfaceSerializer(cls0, key);
            if (ser != null) {
                return ser;
            }
            // Recursively try the super classes, since their interfaces
            // may have serializers registered
            if (!cls0.isInterface()) {
                // Each superclass is searched through its own declared interfaces, since
                // getInterfaces() returns only the interfaces declared directly on a class.
                while ((cls0 = cls0.getSuperclass()) != null) {
                    ser = findInterfaceSerializer(cls0, key);
                    if (ser != null) {
                        return ser;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public JsonSerializer<?> findMapSerializer(SerializationConfig prov,
            MapType type, BeanDescription beanDesc,
            JsonSerializer<Object> keySerializer,
            TypeSerializer elementTypeSerializer,
            JsonSerializer<Object> elementValueSerializer)
    {
        // Key and element serializers are ignored, so containers resolve by raw class alone. E.g.
        // a HashMap type tries HashMap, AbstractMap and Object, then finds a serializer registered
        // for the Map interface.
        return findSerializer(prov, type, beanDesc);
    }

    @Override
    public JsonSerializer<?> findCollectionLikeSerializer(SerializationConfig prov,
            CollectionLikeType type, BeanDescription beanDesc,
            TypeSerializer elementTypeSerializer,
            JsonSerializer<Object> elementValueSerializer)
    {
        return findSerializer(prov, type, beanDesc);
    }

    @Override
    public JsonSerializer<?> findArraySerializer(SerializationConfig prov,
            ArrayType type, BeanDescription beanDesc,
            TypeSerializer elementTypeSerializer,
            JsonSerializer<Object> elementValueSerializer)
    {
        return findSerializer(prov, type, beanDesc);
    }

    @Override
    public JsonSerializer<?> findMapLikeSerializer(SerializationConfig prov,
            MapLikeType type, BeanDescription beanDesc,
            JsonSerializer<Object> keySerializer,
            TypeSerializer elementTypeSerializer,
            JsonSerializer<Object> elementValueSerializer)
    {
        return findSerializer(prov, type, beanDesc);
    }

    @Override
    public JsonSerializer<?> findCollectionSerializer(SerializationConfig prov,
            CollectionType type, BeanDescription beanDesc,
            TypeSerializer elementTypeSerializer,
            JsonSerializer<Object> elementValueSerializer)
    {
        return findSerializer(prov, type, beanDesc);
    }

    /**
     * Registering a second serializer for the same class replaces the first, and only Enum.class
     * exactly sets handlesEnums.
     */
    protected void putSerializer(Class<?> cls, JsonSerializer<?> ser)
    {
        ClassKey key = new ClassKey(cls);
        // Interfaces and classes are kept in separate maps
        if (cls.isInterface()) {
            if (interfaceSerializers == null) {
                interfaceSerializers = new HashMap<ClassKey, JsonSerializer<?>>();
            }
            interfaceSerializers.put(key, ser);
        } else {
            if (classSerializers == null) {
                classSerializers = new HashMap<ClassKey, JsonSerializer<?>>();
            }
            classSerializers.put(key, ser);
            if (cls == Enum.class) {
                handlesEnums = true;
            }

        }
    }

    /**
     * Searches depth-first over the directly declared interfaces in declaration order: each
     * interface is tried exactly, then its super-interfaces, before the next sibling. E.g. with
     * only Collection registered, ArrayList's List misses and the recursion finds Collection.
     * interfaceSerializers must be non-null here, which findSerializer checks before calling.
     */
    protected JsonSerializer<?> findInterfaceSerializer(Class<?> cls, ClassKey key)
    {
        for (Class<?> iface : cls.getInterfaces()) {
            // First: do we have exact match for interface?
            key.reset(iface);
            JsonSerializer<?> ser = interfaceSerializers.get(key);
            if (ser != null) {
                return ser;
            }
            // If not, maybe one of its super-interfaces has one?
            ser = findInterfaceSerializer(iface, key); // note recursion
            if (ser != null) {
                return ser;
            }
        }
        return null;
    }

    /**
     * Method used to add caller-constructed serializer.
     */
    public void addSerializer(JsonSerializer<?> ser)
    {
        // handledType() supplies the map key, so only serializers that report a concrete type can
        // be added here. A null or Object type is rejected with IllegalArgumentException.
        Class<?> cls = ser.handledType();
        if (cls == null || cls == Object.class) {
            throw new IllegalArgumentException("JsonSerializer of type "+ser.getClass().getName()+
                    " does not define valid handledType() -- must either register with method that takes type argument "+
                    " or make serializer extend 'com.fasterxml.jackson.databind.ser.std.StdSerializer'");
        }
        putSerializer(cls, ser);
    }
}
