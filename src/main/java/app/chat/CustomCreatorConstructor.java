package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

/**
 * Creates objects for the stored type by passing it to parser on every call.
 */
class CustomCreatorConstructor implements ObjectConstructor {
  final ConstructorFactory callback;
  final TypeResolver parser;
  final Type type;

  CustomCreatorConstructor(ConstructorFactory callback, TypeResolver parser, Type type) {
    this.callback = callback;
    this.parser = parser;
    this.type = type;
  }

  @Override
  public Object construct() {
    return parser.resolve(type);
  }
}
