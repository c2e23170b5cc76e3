/*
 * Annotation holding one double value for fields or types; runtime retention lets reflection read
 * it.
 */
package app.chat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DoubleConstraint {
    double value();
}
