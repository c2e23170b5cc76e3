/*
 * When run, calls showFilter(4) on the fragment held by its EventsLoadReceiver.
 */
package app.chat;

class DelayedPanelHideRunnable implements Runnable {
    final EventsLoadReceiver loader;

    DelayedPanelHideRunnable(EventsLoadReceiver eventsLoadReceiver) {
        this.loader = eventsLoadReceiver;
    }

    @Override
    public void run() {
        loader.activity.showFilter(4);
    }
}
