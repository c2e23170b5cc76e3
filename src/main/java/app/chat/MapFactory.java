package app.chat;

import java.util.LinkedHashMap;

class MapFactory implements ObjectConstructor{

	@Override
	public Object create() {
		// A LinkedHashMap keeps entries in insertion order.
		return new LinkedHashMap();
	}
	final ConstructorFactory owner;
	MapFactory(ConstructorFactory owner){
		this.owner=owner;
	}
}
