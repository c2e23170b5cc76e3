package app.chat;

/**
 * Base of the main screen and the screens opened from it. It is a HeaderController, so the chat
 * list can reach the header through the main screen.
 */
public abstract class BaseActivity2 extends HeaderController {
}
