package android.support.v7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the property naming strategy class to use for the annotated type, read at runtime.
 */
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializeWith {
    Class<? extends com.fasterxml.jackson.databind.PropertyNamingStrategy> value() default com.fasterxml.jackson.databind.PropertyNamingStrategy.class;
}
