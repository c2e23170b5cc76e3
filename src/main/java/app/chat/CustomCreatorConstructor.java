/*
 * Adapts a TypeResolver to Gson's ObjectConstructor interface, so each construct() call returns
 * whatever the resolver produces for the stored Type.
 */
package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

class CustomCreatorConstructor<T> implements ObjectConstructor<T> {
  final ConstructorFactory callback;
  final TypeResolver<T> parser;
  final Type type;

  CustomCreatorConstructor(ConstructorFactory callback, TypeResolver<T> parser, Type type) {
    this.callback = callback;
    this.parser = parser;
    this.type = type;
  }

  @Override
  public T construct() {
    return parser.resolve(type);
  }
}
