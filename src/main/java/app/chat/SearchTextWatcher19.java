/*
 * Filters the fragment's events on each keystroke in the search input, keeping those whose
 * getLanguage() text starts with the query, ignoring case. Matches are collected into the
 * fragment's shared todayEvents list, which is cleared each time, and shown through a fresh
 * EventListAdapter. An empty query shows sectionedEvents again.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher19 implements TextWatcher {
    final EventListFragment activity;
    SearchTextWatcher19(EventListFragment activity) {
        this.activity = activity;
    }

    /**
     * Text fields attached to events search menu item, filters events for matching
     * titles based on user input from the first character.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With no sectioned events, typing changes nothing, not even menuPending.
        if(activity.sectionedEvents.size() > 0) {
            // The query is read from searchInput, not from the s argument.
            if(activity.searchInput.getText().toString().length() > 0) {
                activity.menuPending = true;
                // For example, input "Te" becomes "te", which matches "Team call" and "technical
                // review" but not "Meet team".
                String lowercaseQuery = activity.searchInput.getText().toString().toLowerCase();
                activity.todayEvents.clear();
                for(int item = 0; item < activity.sectionedEvents.size(); item++) {
                    // Events with a null getLanguage() are skipped.
                    if(activity.sectionedEvents.get(item).getLanguage() != null && activity.sectionedEvents.get(item).getLanguage().toLowerCase().startsWith(lowercaseQuery)) {
                        activity.todayEvents.add(activity.sectionedEvents.get(item));
                    }
                }
                if (activity.todayEvents.size() > 0) {
                    EventListAdapter loadedEventList =
                            new EventListAdapter(activity.todayEvents, activity.context);
                    activity.eventList.setAdapter(loadedEventList);
                    activity.eventList.setVisibility(View.VISIBLE);
                } else {
                    // When nothing matches, the list is hidden but the previous adapter stays
                    // attached.
                    activity.eventList.setVisibility(View.GONE);
                }
            }

            else {
                EventListAdapter loadedEventList =
                        new EventListAdapter(activity.sectionedEvents, activity.context);
                activity.eventList.setAdapter(loadedEventList);
                activity.eventList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * beforeTextChanged and afterTextChanged are required by TextWatcher and do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
