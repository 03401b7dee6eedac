package android.support.v7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime. Placed on types or annotation types to name the value instantiator class to use.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
public abstract @interface UsingDeserializer {
   Class<? extends com.fasterxml.jackson.databind.deser.ValueInstantiator> value();
}
