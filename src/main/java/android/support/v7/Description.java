/*
 * A runtime-visible annotation for methods and annotation types, carrying one string that is empty
 * by default.
 */
package android.support.v7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.METHOD})
public @interface Description {
   String value() default "";
}
