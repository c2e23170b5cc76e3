package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

/**
 * Makes an empty LinkedHashMap for a Map whose keys are not strings.
 */
class CollectionObjectConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;

	CollectionObjectConstructor(ConstructorFactory owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return (T) new LinkedHashMap<Object, Object>();
	}
}
