/*
 * Unchecked exception type whose three constructors pass a message, a cause, or both on to
 * RuntimeException.
 */
package app.chat;

public class BaseException extends RuntimeException
{
    public BaseException(final String message) {
        super(message);
    }
    
    public BaseException(final String s, final Throwable t) {
        super(s, t);
    }
    
    public BaseException(final Throwable t) {
        super(t);
    }
}
