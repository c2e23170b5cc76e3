package app.chat;

/**
 * A resource held while MainActivity lives (MainActivity.activeResources); releaseResources
 * frees each one.
 */
public interface ActiveResource {
    void release();
}
