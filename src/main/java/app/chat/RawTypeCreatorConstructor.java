package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

/**
 * Makes objects through the resolver registered for the raw type, passing it the full type.
 */
class RawTypeCreatorConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;
	final TypeResolver<T> resolver;
	final Type type;
	RawTypeCreatorConstructor(ConstructorFactory owner, TypeResolver<T> resolver, Type type) {
		this.owner = owner;
		this.resolver = resolver;
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return resolver.resolve(type);
	}
}
