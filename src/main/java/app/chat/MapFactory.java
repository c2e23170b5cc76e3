/*
 * Gives Gson an ObjectConstructor that builds each map as a new LinkedHashMap, which keeps entries
 * in insertion order.
 */
package app.chat;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

class MapFactory implements ObjectConstructor{

	@Override
	public Object construct() {
		return new LinkedHashMap();
	}
	final ConstructorFactory owner;
	MapFactory(ConstructorFactory owner){
		this.owner=owner;
	}
}
