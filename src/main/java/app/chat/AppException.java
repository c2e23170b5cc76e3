/*
 * Builds an application exception from a message, a cause, or both, through the matching
 * BaseException constructors.
 */
package app.chat;

public final class AppException extends BaseException {

	public AppException(String message) {
		super(message);
	}
	
	public AppException(String message, Throwable cause) {
		super(message, cause);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
