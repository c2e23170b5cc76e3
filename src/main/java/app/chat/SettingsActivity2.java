package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.model.MyWall;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen for a new wall post: its text or a sticker, who sees it ("private", or the friends
 * ticked in the list) and the networks it is shared to. The stored post goes back to the caller
 * as the "mywall" extra with RESULT_OK.
 */
public class SettingsActivity2 extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** The stickers the grid shows: the recent ones, or one category's. */
    static ArrayList<StickerData> stickers = new ArrayList<StickerData>();
    static ChatDatabase chatDatabase;
    static Context context;
    /** "private", or "friends" once friends were picked (FriendsLoadTask). */
    static String postType = "private";
    static String sharedFriendNames;

    ArrayList<Category> categories;
    LinearLayout categoryLayout;
    /** -1 is the "all" (recent) tab. */
    int selectedCategory = -1;
    StickerGridAdapter stickerAdapter;
    GridView stickerGrid;
    StickerData selectedSticker;

    EditText postInput;
    ListView recentChatList;
    TextView friendsLabel;
    CheckBox selectAllCheckBox;
    boolean[] selectedFlags;
    ArrayList<ContactData> selectedContacts;
    ArrayList<ContactData> checkedContacts;
    String friendNames;
    String friendNumbers;
    String friendSummary;

    CompoundButton facebookToggle, twitterToggle, linkedinToggle, tumblrToggle;
    TextView connectionStatusView;
    ConnectionStatusReceiver5 statusReceiver;
    PostTask postTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wall_post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        chatDatabase = MainApplication.getDatabase(this);
        postType = "private";
        sharedFriendNames = null;
        setToolbarSubtitle(AppUtils.getStringResource(this, R.string.add));

        postInput = (EditText) findViewById(R.id.post_input);
        friendsLabel = (TextView) findViewById(R.id.friends_label);
        selectAllCheckBox = (CheckBox) findViewById(R.id.select_all_check);
        recentChatList = (ListView) findViewById(R.id.recent_chat_list);
        categoryLayout = (LinearLayout) findViewById(R.id.category_layout);
        stickerGrid = (GridView) findViewById(R.id.sticker_grid);
        facebookToggle = (CompoundButton) findViewById(R.id.facebook_toggle);
        twitterToggle = (CompoundButton) findViewById(R.id.twitter_toggle);
        linkedinToggle = (CompoundButton) findViewById(R.id.linkedin_toggle);
        tumblrToggle = (CompoundButton) findViewById(R.id.tumblr_toggle);
        connectionStatusView = (TextView) findViewById(R.id.connection_status);

        friendsLabel.setText("Friends");
        friendsLabel.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        findViewById(R.id.post_button).setOnClickListener(this);
        facebookToggle.setOnClickListener(new FacebookToggleListener2(this));
        twitterToggle.setOnClickListener(new TwitterToggleListener2(this));
        linkedinToggle.setOnClickListener(new LinkedinToggleListener2(this));
        tumblrToggle.setOnClickListener(new TumblrToggleListener2(this));

        ArrayList<ContactData> friends = chatDatabase.getFriends();
        selectedFlags = new boolean[friends.size()];
        recentChatList.setAdapter(new RecentChatAdapter(this, friends, "recentChat"));
        recentChatList.setVisibility(View.GONE);

        // Child 0 is the "all" tab (recent stickers); category i is child 1 + i and has id i.
        categories = chatDatabase.getFreeDownloadedCategories();
        TextView allTab = new TextView(this);
        allTab.setText("All");
        allTab.setPadding(20, 10, 20, 10);
        allTab.setOnClickListener(new AllFilterClickListener(this));
        categoryLayout.addView(allTab);
        for (int i = 0; i < categories.size(); i++) {
            TextView tab = new TextView(this);
            tab.setId(i);
            tab.setText(categories.get(i).getName());
            tab.setPadding(20, 10, 20, 10);
            tab.setOnClickListener(new CategoryClickListener2(this));
            categoryLayout.addView(tab);
        }
        stickerGrid.setOnItemClickListener(this);
        allTab.performClick();

        statusReceiver = new ConnectionStatusReceiver5(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
                new IntentFilter("com.galsano.gwc.fragment.chatscreen"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        if (postTask != null) {
            postTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friends_label:
                // Closing the list settles the audience from the ticked friends.
                if (recentChatList.getVisibility() == View.VISIBLE) {
                    recentChatList.setVisibility(View.GONE);
                    new FriendsLoadTask(this).execute(new Boolean[0]);
                } else {
                    recentChatList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.select_all_check:
                selectAll(selectAllCheckBox.isChecked());
                break;
            case R.id.post_button:
                post();
                break;
            default:
                break;
        }
    }

    /** A sticker tapped in the grid is the post's content; tapping it again drops it. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= stickers.size()) {
            return;
        }
        StickerData sticker = stickers.get(position);
        selectedSticker = sticker == selectedSticker ? null : sticker;
        AppUtils.showToast(this, selectedSticker != null ? "Sticker added" : "Sticker removed");
    }

    private void selectAll(boolean checked) {
        RecentChatAdapter adapter = (RecentChatAdapter) recentChatList.getAdapter();
        selectedContacts = new ArrayList<ContactData>();
        checkedContacts = new ArrayList<ContactData>();
        for (int i = 0; i < adapter.contacts.size(); i++) {
            ContactData contact = adapter.contacts.get(i);
            contact.setSelected(checked);
            selectedFlags[i] = checked;
            if (checked) {
                selectedContacts.add(contact);
                checkedContacts.add(contact);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Names and numbers of the ticked friends, comma separated; null when none is ticked. */
    void loadFriends() {
        friendNames = null;
        friendNumbers = null;
        friendSummary = null;
        if (checkedContacts == null || checkedContacts.isEmpty()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        StringBuilder numbers = new StringBuilder();
        for (ContactData contact : checkedContacts) {
            if (names.length() > 0) {
                names.append(",");
                numbers.append(",");
            }
            names.append(contact.getName());
            numbers.append(contact.getNumber());
        }
        friendNames = names.toString();
        friendNumbers = numbers.toString();
    }

    private void post() {
        String text = postInput.getText().toString().trim();
        if (TextUtils.isEmpty(text) && selectedSticker == null) {
            AppUtils.showToast(this, "Write something to post");
            return;
        }
        if (!AppUtils.isNetworkConnected(this)) {
            AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.not_online));
            return;
        }
        if (postTask == null || postTask.getStatus() == AsyncTask.Status.FINISHED) {
            postTask = new PostTask(text, selectedSticker);
            postTask.execute();
        }
    }

    /**
     * Sends the post (PostMywall); the reply's STATUSDESC.STATUSINFO[0].STATUS is the new post's
     * id, 0 or less when it failed.
     */
    class PostTask extends AsyncTask<Void, Void, MyWall> {
        final String text;
        final StickerData sticker;

        PostTask(String text, StickerData sticker) {
            this.text = text;
            this.sticker = sticker;
        }

        @Override
        protected MyWall doInBackground(Void... params) {
            String fileType = sticker != null ? "sticker" : "text";
            String fileUrl = sticker != null ? sticker.getSticker() : "";
            List<NameValuePair> form = new ArrayList<NameValuePair>();
            form.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(context)));
            form.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(context)));
            form.add(new BasicNameValuePair("Description", text));
            form.add(new BasicNameValuePair("FileUrl", fileUrl));
            form.add(new BasicNameValuePair("PostType", postType));
            form.add(new BasicNameValuePair("FileType", fileType));
            form.add(new BasicNameValuePair("FriendsList",
                    "friends".equals(postType) && friendNumbers != null ? friendNumbers : ""));
            form.add(new BasicNameValuePair("Latitude", ""));
            form.add(new BasicNameValuePair("Longitude", ""));
            form.add(new BasicNameValuePair("LocationName", ""));
            form.add(new BasicNameValuePair("LocationAddress", ""));
            try {
                String result = ChatHelper.postFormToService(form, "PostMywall");
                if (result == null || TextUtils.isEmpty(result)) {
                    return null;
                }
                int postId = new JSONObject(result).getJSONObject("STATUSDESC").getJSONArray("STATUSINFO")
                        .getJSONObject(0).getInt("STATUS");
                if (postId <= 0) {
                    return null;
                }
                // The fields in the order MyWallActivity reads a post of the user's own.
                return new MyWall(postId, DateUtils.currentIsoSecond(), text, fileUrl, "",
                        ChatHelper.getMasterContact(context), ChatHelper.getMyName(context),
                        ChatHelper.getMasterContact(context), ChatHelper.getImei(context),
                        ChatHelper.getProfilePicUrl(context), "", fileType, 0, 0, 0, true, false, "", "",
                        "", "", false, "", false, 0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(MyWall wall) {
            if (wall == null) {
                AppUtils.showToast(context, "Post failed, please try again");
                return;
            }
            share(wall, facebookToggle, "Facebook");
            share(wall, twitterToggle, "Twitter");
            share(wall, linkedinToggle, "Linkedin");
            share(wall, tumblrToggle, "Tumblr");
            Intent data = new Intent();
            data.putExtra("mywall", wall);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** Shares the post to the network whose toggle is on (ShareIntentService). */
    private void share(MyWall wall, CompoundButton toggle, String network) {
        if (!toggle.isChecked()) {
            return;
        }
        Intent intent = new Intent(this, ShareIntentService.class);
        if ("sticker".equals(wall.getNote())) {
            intent.putExtra("imgpath", wall.getDescription());
            intent.putExtra("filetype", "image");
        } else {
            intent.putExtra("status", true);
            intent.putExtra("filetype", "text");
        }
        intent.putExtra("data", wall.getThumbnailUrl());
        intent.putExtra("wallid", wall);
        intent.putExtra("position", 0);
        intent.putExtra("receiver", new ResultReceiver(new Handler()));
        intent.putExtra("cloudname", network);
        startService(intent);
    }

    /** The friends to pick the audience from, one check box a row. */
    static class RecentChatAdapter extends BaseAdapter {
        final SettingsActivity2 activity;
        final List<ContactData> contacts;
        final String listType;
        ContactData contact;

        RecentChatAdapter(SettingsActivity2 activity, List<ContactData> contacts, String listType) {
            this.activity = activity;
            this.contacts = contacts;
            this.listType = listType;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.contact_item_layout, parent, false);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.textview_name);
                holder.numberText = (TextView) convertView.findViewById(R.id.textview_number);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.invite_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContactData item = contacts.get(position);
            holder.nameText.setText(item.getName());
            holder.numberText.setText(item.getNumber());
            holder.checkBox.setChecked(activity.selectedFlags[position]);
            holder.checkBox.setOnClickListener(new RecentChatCheckListener(this, position, holder));
            return convertView;
        }
    }

    static class ViewHolder {
        TextView nameText;
        TextView numberText;
        CheckBox checkBox;
    }
}
