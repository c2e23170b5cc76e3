package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

/**
 * Makes an empty LinkedHashMap for a Map with string keys.
 */
class LinkedHashMapConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;

	LinkedHashMapConstructor(ConstructorFactory owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return (T) new LinkedHashMap<String, Object>();
	}
}
