package app.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The full list of an event's invitees for one answer, from EventDetailFragment.eventInfo. The
 * "header" extra names the list and is the title: "Going Participants" (ACCEPT), "Maybe
 * Participants" (MAYBE), "Decline Participants" (DECLINE); "Invited Contacts" lists everyone.
 */
public class DeclineListActivity extends BaseActivity {

    List<CatalogItem> participants = new ArrayList<CatalogItem>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_decline_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String header = getIntent().getStringExtra("header");
        setToolbarSubtitle(header);
        String status = null;
        if ("Going Participants".equals(header)) {
            status = "ACCEPT";
        } else if ("Maybe Participants".equals(header)) {
            status = "MAYBE";
        } else if ("Decline Participants".equals(header)) {
            status = "DECLINE";
        }
        if (EventDetailFragment.eventInfo != null) {
            for (CatalogItem item : EventDetailFragment.eventInfo.items) {
                if (status == null || (item.key != null && item.key.equalsIgnoreCase(status))) {
                    participants.add(item);
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.participant_list);
        listView.setAdapter(new ParticipantAdapter());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** One row an invitee: avatar and name, as in the event screen's attendee lists. */
    class ParticipantAdapter extends BaseAdapter {

        public int getCount() {
            return participants.size();
        }

        public Object getItem(int position) {
            return participants.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(DeclineListActivity.this).inflate(R.layout.going_attendee_item, parent, false);
            }
            ImageView image = (ImageView) view.findViewById(R.id.attendee_image);
            TextView name = (TextView) view.findViewById(R.id.image_caption);
            CatalogItem participant = participants.get(position);
            String userName = participant.extra;
            // This user's own entry is stored under the master contact number.
            if (userName != null && userName.equals(ChatHelper.getMasterContact(DeclineListActivity.this))) {
                userName = ChatHelper.getMyName(DeclineListActivity.this);
            }
            if (userName != null && userName.contains("-")) {
                userName = userName.split("-")[1];
            }
            String imageUrl = "";
            if (participant.itemCode != null && !TextUtils.isEmpty(participant.itemCode)) {
                imageUrl = "https://storage.example/MediaStorage/" + participant.itemCode;
            }
            MainApplication.setInitialsAvatar(imageUrl, image, 200, 200, name, userName, position, true);
            name.setText(userName);
            return view;
        }
    }
}
