package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

/**
 * Makes an empty EnumSet of the set type's element enum.
 */
class EnumSetConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;
	final Type type;
	EnumSetConstructor(ConstructorFactory owner, Type type) {
		this.owner = owner;
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		// The element type is the set's type argument; only a parameterized EnumSet can be made.
		if (type instanceof ParameterizedType) {
			Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (elementType instanceof Class) {
				return (T) EnumSet.noneOf((Class) elementType);
			}
		}
		throw new IllegalArgumentException("Invalid EnumSet type: " + type);
	}
}
