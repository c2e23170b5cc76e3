package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeMap;

/**
 * Makes an empty TreeMap for a SortedMap.
 */
class SortedMapConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;

	SortedMapConstructor(ConstructorFactory owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return (T) new TreeMap<Object, Object>();
	}
}
