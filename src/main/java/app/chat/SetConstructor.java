package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashSet;

/**
 * Makes an empty LinkedHashSet for any other Set.
 */
class SetConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;

	SetConstructor(ConstructorFactory owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return (T) new LinkedHashSet<Object>();
	}
}
