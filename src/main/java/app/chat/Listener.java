package app.chat;

/**
 * Receives values of type T. It declares no methods; ResultListener narrows it to resources.
 */
public interface Listener<T> {
}
