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
	public void ˊ() throws bxe {
		if(delegate != null)
		delegate.ˊ(); 
	}
	
	@Override
	public void ˋ() throws bxe {
		bwv current = delegate;
	}

	@Override
	public boolean ˊ(String key) throws bxe {
		return delegate.ˊ(key);
	}

	@Override
	public bxd ˋ(String key) throws bxe {
		 return delegate.ˋ(key);
	}

	@Override
	public Enumeration ˎ() throws bxe {
		return delegate.ˎ();
	}

	/**
	 * With no delegate, the write is skipped and nothing is reported.
	 */
	@Override
	public void ˊ(String clientId, String serverURI) throws bxe {
		if(delegate != null)
		delegate.ˊ(clientId, serverURI);
	}

	@Override
	public void ˊ(String key, bxd persistable) throws bxe {
		if(delegate != null)
		delegate.ˊ(key, persistable);
		
	}

	@Override
	public void ˎ(String key) throws bxe {
		
		if(delegate != null)
		delegate.ˎ(key);
	}

	
}
