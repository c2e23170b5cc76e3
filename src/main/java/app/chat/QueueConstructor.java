package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedList;

/**
 * Makes an empty LinkedList for a Queue.
 */
class QueueConstructor<T> implements ObjectConstructor<T> {

	final ConstructorFactory owner;

	QueueConstructor(ConstructorFactory owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T construct() {
		return (T) new LinkedList<Object>();
	}
}
