/*
 * Handles a click on one event row. It copies that record's fields into named extras and hands the
 * resulting Bundle to MainActivity's static instance.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class EventClickListener implements View.OnClickListener {
    final EventAdapter adapter;
    final int position;

    EventClickListener(EventAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The extras become the arguments of the EventDetailFragment that MainActivity shows.
        Intent newsIntent = new Intent();
        // The Intent is never started; it only gathers the extras into a Bundle. Every field is
        // read from allEvents at click time, using the position captured when the row was bound.
        newsIntent.putExtra("EventID", adapter.allEvents.get(position).getCategory());
        newsIntent.putExtra("EventName", adapter.allEvents.get(position).getLanguage());
        newsIntent.putExtra("EventPlace", adapter.allEvents.get(position).getNoteValue());
        newsIntent.putExtra("EventCreatorUserName", adapter.allEvents.get(position).getAuthor());
        newsIntent.putExtra("EventDesc", adapter.allEvents.get(position).getTag());
        newsIntent.putExtra("EventSDate", adapter.allEvents.get(position).getVersion());
        newsIntent.putExtra("EventEDate", adapter.allEvents.get(position).getStatus());
        newsIntent.putExtra("EventType", adapter.allEvents.get(position).getViewCount());
        newsIntent.putExtra("EventPic", adapter.allEvents.get(position).getExtraTwo());
        newsIntent.putExtra("EventLatitude", adapter.allEvents.get(position).getUpdatedAt());
        newsIntent.putExtra("EventLongitude", adapter.allEvents.get(position).getDeletedAt());
        newsIntent.putExtra("EventPrice", adapter.allEvents.get(position).getRating());

        // MainActivity.instance must already be set by the time a row is clicked.
        MainActivity.instance.showContactsFragment(newsIntent.getExtras());
    }
}
