/*
 * Wall exception built from either a message or a wrapped cause.
 */
package app.chat;

public final class WallException extends BaseException {

	public WallException(String detailMessage) {
		super(detailMessage);
	}

	public WallException(Throwable throwable) {
		super(throwable);
	}
}
