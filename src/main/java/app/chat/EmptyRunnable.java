/*
 * Runnable whose run method does nothing; the stored fragment reference is not used by it.
 */
package app.chat;

/**
 * Runnable with no operation.
 */
class EmptyRunnable implements Runnable {

    final ChatListFragment activity;

    EmptyRunnable(ChatListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // NOOP
    }
}
