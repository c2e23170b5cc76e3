/*
 * Runtime-retained annotation for types and fields that carries a single Class reference, readable
 * through reflection.
 */
package app.chat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ClassRef {
    Class<?> value();
}
