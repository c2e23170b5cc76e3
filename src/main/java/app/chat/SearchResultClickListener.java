/*
 * Handles a tap on one search result: reads the row at the position fixed at bind time, packs the
 * chat's identifiers and the current query into an Intent, returns it with RESULT_OK and closes
 * the search screen.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class SearchResultClickListener implements View.OnClickListener {

    final SearchActivity2.SearchResultsAdapter adapter;
    final int position;

    SearchResultClickListener(SearchActivity2.SearchResultsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Rows are built once in the adapter's constructor and not changed afterwards, so the
        // stored position still points at the tapped row.
        if(adapter.rows != null && adapter.rows.size() > 0) {
            final ChatOverview overview = adapter.rows.get(position);
            if(overview != null) {
                Intent intent = new Intent();
                // Archived results found by a non-empty query also carry the last message value as
                // "searchid" and a search flag.
                if (overview.isArchived() &&
                        (adapter.query != null && !TextUtils.isEmpty(adapter.query))) {
                    intent.putExtra("searchid", overview.getLastMessage());
                    intent.putExtra("isFromSearch", true);
                }
                intent.putExtra("searchString", adapter.query);
                intent.putExtra("contactName", overview.getContactName());
                intent.putExtra("contactNumber", AppUtils.extractNumberPart(overview.getContactNumber()));
                intent.putExtra("contactProfilePic", "");
                // Falls back to the single-chat type when the overview has no chat name.
                intent.putExtra("chatType", overview.getChatName() != null ? overview.getChatName() : ChatType.CHAT_SINGLE.toString());
                intent.putExtra("contacttype", overview.getContactStatus());
                // The raw contact number goes under two keys, while "contactNumber" above gets
                // only the extracted number part.
                intent.putExtra("toUandMeId", overview.getContactNumber());
                intent.putExtra("bcUandMeId", overview.getContactNumber());
                adapter.activity.setResult(Activity.RESULT_OK, intent);
                adapter.activity.finish();
            }
        }
    }

}
