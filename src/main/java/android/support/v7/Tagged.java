/*
 * Runtime-retained annotation for classes and annotation types, with one string value that may be
 * omitted.
 */
package android.support.v7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
public @interface Tagged {
  String value() default "";
}
