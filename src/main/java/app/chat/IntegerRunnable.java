/*
 * Carries an Integer from a FilterTask and, when run, passes it to showFilter on that task's
 * fragment.
 */
package app.chat;

class IntegerRunnable implements Runnable {
    final EventListFragment.FilterTask outer;
    final Integer val;

    IntegerRunnable(EventListFragment.FilterTask filterTask, Integer i) {
        this.outer = filterTask;
        this.val = i;
    }

    @Override
    public void run() {
        outer.fragment.showFilter(val);
    }
}
