package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

/**
 * Makes an empty ArrayList for a List or any other Collection.
 */
class ListConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;

	ListConstructor(ConstructorFactory owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return (T) new ArrayList<Object>();
	}
}
