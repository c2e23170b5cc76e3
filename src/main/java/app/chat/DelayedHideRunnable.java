/*
 * When run, calls showFilter(4) on the fragment it was built with.
 */
package app.chat;

class DelayedHideRunnable implements Runnable {
    final EventListFragment activity;
    DelayedHideRunnable(EventListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showFilter(4);
    }
}
