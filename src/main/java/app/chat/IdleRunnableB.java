/*
 * Runnable whose run() body is empty, so running it changes no state.
 */
package app.chat;

class IdleRunnableB implements Runnable {
    final EventListFragment activity;
    IdleRunnableB(EventListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
