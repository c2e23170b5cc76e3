/*
 * Runtime-retained annotation for fields and types that carries one double value, readable through
 * reflection.
 */
package app.chat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface Measure {
	public double value();
}
