/*
 * Declares one operation that produces a value of type T for a given reflective Type.
 */
package app.chat;

import java.lang.reflect.Type;

public interface TypeResolver<T>
{

    T resolve(Type type);
}
