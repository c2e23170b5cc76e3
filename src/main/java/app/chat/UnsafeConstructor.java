package app.chat;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;

/**
 * Makes objects of classes that have no no-argument constructor, without running any constructor.
 */
class UnsafeConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;
	final Class<? super T> rawType;
	final Type type;
	UnsafeConstructor(ConstructorFactory owner, Class<? super T> rawType, Type type) {
		this.owner = owner;
		this.rawType = rawType;
		this.type = type;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		try {
			return (T) UnsafeAllocator.INSTANCE.newInstance(rawType);
		} catch (Exception e) {
			throw new RuntimeException("Unable to invoke no-args constructor for " + type
					+ ". Register a TypeResolver for this type.", e);
		}
	}
}
