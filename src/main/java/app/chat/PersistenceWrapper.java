package app.chat;

import java.util.Enumeration;

import app.chat.bwv;
import app.chat.bxd;
import app.chat.bxe;

// Delegates persistence calls to the wrapped persistence instance
public class PersistenceWrapper implements bwv{
	
	
	
	/**
	 * May be null. The guarded calls then do nothing, but the three lookup methods call it without
	 * a check.
	 */
	bwv delegate;
	public PersistenceWrapper(bwv persistence) {
		this.delegate = persistence;
	}
	
	@Override
	public void clear() throws bxe {
		if(delegate != null)
		delegate.clear(); 
	}
	
	@Override
	public void close() throws bxe {
		bwv current = delegate;
	}

	@Override
	public boolean containsKey(String key) throws bxe {
		return delegate.containsKey(key);
	}

	@Override
	public bxd get(String key) throws bxe {
		 return delegate.get(key);
	}

	@Override
	public Enumeration keys() throws bxe {
		return delegate.keys();
	}

	/**
	 * With no delegate, the write is skipped and nothing is reported.
	 */
	@Override
	public void open(String clientId, String serverURI) throws bxe {
		if(delegate != null)
		delegate.open(clientId, serverURI);
	}

	@Override
	public void put(String key, bxd persistable) throws bxe {
		if(delegate != null)
		delegate.put(key, persistable);
		
	}

	@Override
	public void remove(String key) throws bxe {
		
		if(delegate != null)
		delegate.remove(key);
	}

	
}
