package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Makes objects with the class's own no-argument constructor.
 */
class NoArgConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;
	final Constructor<? super T> constructor;
	NoArgConstructor(ConstructorFactory owner, Constructor<? super T> constructor) {
		this.owner = owner;
		this.constructor = constructor;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		try {
			return (T) constructor.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Failed to invoke " + constructor + " with no args", e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
