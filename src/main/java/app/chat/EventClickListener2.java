/*
 * Opens the details screen for one event row when its header is tapped. The click first records
 * the row's category as a viewed event in the app database. It then copies fields of the same
 * ThemeRecord into a Bundle under fixed keys and hands that Bundle to
 * MainActivity.instance.showContactsFragment.
 */
package app.chat;

import android.os.Bundle;
import android.view.View;

class EventClickListener2 implements View.OnClickListener {

    final EventListAdapter adapter;
    final int position;

    /**
     * Keeps the adapter rather than the record, so the record is read from adapter.events when the
     * click happens. The position must still be a valid index at that time, or get throws
     * IndexOutOfBoundsException.
     */
    EventClickListener2(EventListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MainApplication.getDatabase(adapter.context).saveViewedEvent(adapter.events.get(position).getCategory());
        Bundle bundle = new Bundle();
        bundle.putString("EventID", adapter.events.get(position).getCategory());
        bundle.putString("EventName", adapter.events.get(position).getLanguage());
        bundle.putString("EventPlace", adapter.events.get(position).getNoteValue());
        bundle.putString("EventCreatorUserName", adapter.events.get(position).getRegion());
        bundle.putString("EventDesc", adapter.events.get(position).getTag());
        bundle.putString("EventRemainder", adapter.events.get(position).getImageUrl());
        bundle.putString("EventSDate", adapter.events.get(position).getVersion());
        bundle.putString("EventEDate", adapter.events.get(position).getStatus());
        bundle.putString("EventType", adapter.events.get(position).getViewCount());
        bundle.putString("EventPic", adapter.events.get(position).getExtraTwo());
        bundle.putString("EventLatitude", adapter.events.get(position).getUpdatedAt());
        bundle.putString("EventLongitude", adapter.events.get(position).getDeletedAt());
        bundle.putString("EventPrice", adapter.events.get(position).getRating());
        bundle.putString("selfremainder", adapter.events.get(position).getTitle());
        MainActivity.instance.showContactsFragment(bundle);
    }

}
