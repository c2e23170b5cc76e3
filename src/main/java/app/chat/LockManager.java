/*
 * Lazily creates a single shared LockManager on first request and hands out its
 * LockLifecycleCallbacks.
 */
package app.chat;

public class LockManager {

	private LockLifecycleCallbacks callbacks;

	private static LockManager instance;

	public static LockManager getInstance() {
		if ( instance == null ) {
			instance = new LockManager();
		}
		return instance;
	}

	public LockLifecycleCallbacks getCallbacks() {
		return callbacks;
	}

}
