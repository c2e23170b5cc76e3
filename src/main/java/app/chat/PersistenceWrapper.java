/*
 * Forwards every Paho persistence call to another MqttClientPersistence. clear, close, open, put
 * and remove do nothing when that persistence is null, while containsKey, get and keys call it
 * directly.
 */
package app.chat;

import java.util.Enumeration;

import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttPersistable;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;

// Delegates persistence calls to the wrapped persistence instance
public class PersistenceWrapper implements MqttClientPersistence{
	
	
	
	/**
	 * Package-visible and possibly null; only the guarded methods check for null.
	 */
	MqttClientPersistence delegate;
	public PersistenceWrapper(MqttClientPersistence persistence) {
		this.delegate = persistence;
	}
	
	@Override
	public void clear() throws MqttPersistenceException {
		if(delegate != null)
		delegate.clear(); 
	}
	
	@Override
	public void close() throws MqttPersistenceException {
		// Copying the field to a local first means the null check and the close call see the same
		// reference.
		MqttClientPersistence current = delegate;
		if(current != null)
		current.close();
	}

	@Override
	public boolean containsKey(String key) throws MqttPersistenceException {
		return delegate.containsKey(key);
	}

	@Override
	public MqttPersistable get(String key) throws MqttPersistenceException {
		 return delegate.get(key);
	}

	@Override
	public Enumeration keys() throws MqttPersistenceException {
		return delegate.keys();
	}

	@Override
	public void open(String clientId, String serverURI) throws MqttPersistenceException {
		// With no delegate, open, put and remove return without storing anything.
		if(delegate != null)
		delegate.open(clientId, serverURI);
	}

	@Override
	public void put(String key, MqttPersistable persistable) throws MqttPersistenceException {
		if(delegate != null)
		delegate.put(key, persistable);
		
	}

	@Override
	public void remove(String key) throws MqttPersistenceException {
		
		if(delegate != null)
		delegate.remove(key);
	}

	
}
