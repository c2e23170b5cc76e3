/*
 * Switches the fragment's toolbar menu between browse and search modes as the search action view
 * expands and collapses, through the static EventListFragment.menu. Expanding hides all ten listed
 * items and readies the input. Collapsing shows a fixed subset and puts the unfiltered sectioned
 * list back.
 */
package app.chat;

import android.support.v4.view.MenuItemCompat;

import android.view.MenuItem;
import android.view.View;

class SearchMenuItemListener2 implements MenuItemCompat.OnActionExpandListener {
    final EventListFragment activity;
    SearchMenuItemListener2(EventListFragment activity) {
        this.activity = activity;
    }

   /**
     * When the search action collapses, restore the regular menu items,
     * hide the keyboard and show the full event list again.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Of the ten items, only search_events, show_upcoming, refresh_events, expand_events and
        // collapse_events come back; the other five stay hidden.
        EventListFragment.menu.findItem(R.id.top_overflow).setVisible(false);
        EventListFragment.menu.findItem(R.id.saved_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.search_notes).setVisible(false);
        EventListFragment.menu.findItem(R.id.search_events).setVisible(true);
        EventListFragment.menu.findItem(R.id.save_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.show_past_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.show_upcoming).setVisible(true);
        EventListFragment.menu.findItem(R.id.refresh_events).setVisible(true);
        EventListFragment.menu.findItem(R.id.expand_events).setVisible(true);
        EventListFragment.menu.findItem(R.id.collapse_events).setVisible(true);
        // menuPending is cleared here and set again by SearchTextWatcher19 once the query is
        // non-empty.
        activity.menuPending = false;
        // Without a context or a search input, the list is neither restored nor shown, and the
        // keyboard is left alone.
        if (activity.context != null && activity.searchInput != null) {
            AppUtils.hideKeyboard(activity.context, activity.searchInput);

            // A new adapter over sectionedEvents replaces the filtered one left by the text
            // watcher.
            EventListAdapter loadedEventList =
                    new EventListAdapter(activity.sectionedEvents, activity.context);
            activity.eventList.setAdapter(loadedEventList);
            activity.eventList.setVisibility(View.VISIBLE);
        }
        // Returning true lets the collapse proceed; returning false would keep the action view
        // expanded.
        return true;
    }


    /**
     * When the search action expands, hide the regular menu items,
     * summon the soft keyboard and clear the search input.
     */
    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        AppUtils.toggleKeyboard(activity.context);
        EventListFragment.menu.findItem(R.id.top_overflow).setVisible(false);
        EventListFragment.menu.findItem(R.id.saved_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.search_notes).setVisible(false);
        EventListFragment.menu.findItem(R.id.search_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.save_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.show_past_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.show_upcoming).setVisible(false);
        EventListFragment.menu.findItem(R.id.refresh_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.collapse_events).setVisible(false);
        EventListFragment.menu.findItem(R.id.expand_events).setVisible(false);
        // Clearing the text makes each search start from an empty query.
        if(activity.searchInput != null) {
            activity.searchInput.requestFocus();
            activity.searchInput.setText("");
        }

        // Returning true lets the expansion happen.
        return true;
    }
}
