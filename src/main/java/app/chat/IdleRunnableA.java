/*
 * Runnable whose run() body is empty, so running it changes no state.
 */
package app.chat;

class IdleRunnableA implements Runnable {
    final EventListFragment activity;
    IdleRunnableA(EventListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
