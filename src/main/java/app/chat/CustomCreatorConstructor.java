package app.chat;

import java.lang.reflect.Type;

/**
 * Creates objects for the stored type by passing it to parser on every call.
 */
class CustomCreatorConstructor implements co {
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
