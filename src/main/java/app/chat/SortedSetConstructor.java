package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

/**
 * Makes an empty TreeSet for a SortedSet.
 */
class SortedSetConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;

	SortedSetConstructor(ConstructorFactory owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return (T) new TreeSet<Object>();
	}
}
