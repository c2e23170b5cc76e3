/*
 * Search screen for chats, contacts and messages that returns the chosen chat to the activity that
 * started it. onCreate builds the list and the search box; a non-empty "searchString" extra runs
 * the three database searches at once, otherwise every chat overview is listed, deduplicated by
 * contact number, in a ChatListAdapter. Every text change reruns the searches for the trimmed
 * text, or falls back to that default list when the text is empty. SearchResultsAdapter flattens
 * the results into one rows list, inserting "Chats", "Other contacts" and "Messages" header rows
 * before each non-empty group, and bindRow tells headers from entries by contact name. Tapping an
 * entry hands its position to SearchResultClickListener, which sets the result and finishes.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchActivity2 extends Activity implements TextWatcher, View.OnClickListener {

    private EditText searchInput;
    private ChatDatabase messageDatabase;
    private RecyclerView resultsView;
    private ChatListAdapter defaultAdapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private Typeface typeface;
    private List<ChatOverview> contacts;

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        setContentView(R.layout.custom_search_layout);
        layoutManager =  new LinearLayoutManager(SearchActivity2.this.context);
        resultsView = (RecyclerView) findViewById(R.id.search_results);
        resultsView.setLayoutManager(layoutManager);
        searchInput = (EditText) findViewById(R.id.search_box);
        searchInput.setCursorVisible(true);
        searchInput.requestFocus();
        // Registered before the extra is put into the box, so the setText call below already fires
        // afterTextChanged; the adapter built right after it then replaces that one.
        searchInput.addTextChangedListener(this);
        // Later steps (typeface, database, adapters, row inflation) all read this field, so it
        // must be set before them.
        context = this;
        typeface = AppUtils.getAvenirMediumTypeface(context);
        ImageView back = (ImageView) findViewById(R.id.back_icon);
        back.setOnClickListener(this);
        messageDatabase = MainApplication.getDatabase(context);
        Bundle bundle = getIntent().getExtras();
        // Missing extras, a missing key or an empty string all fall back to the full deduplicated
        // chat list.
        if(bundle != null && bundle.containsKey("searchString")) {
            String searchString = bundle.getString("searchString");
            if(searchString != null && !TextUtils.isEmpty(searchString)) {
                searchInput.setText(searchString);
                List<ChatOverview> tempChats = messageDatabase.searchChats(searchString);
                List<ChatOverview> tempContacts = messageDatabase.searchContacts(searchString);
                List<ChatOverview> tempMessages = messageDatabase.searchMessages(searchString);
                // No fourth list is passed, so hasMessages stays false and no top dividers are
                // shown.
                SearchResultsAdapter adapter = new SearchResultsAdapter(tempChats, tempContacts, tempMessages, null, searchString);
                resultsView.setAdapter(adapter);
            } else {
                showAllContacts();
            }
        } else {
            showAllContacts();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.toggleKeyboard(this);
    }

    /**
     * Builds the default list; if the database returns null, no new adapter is made and the view
     * keeps a previously built defaultAdapter, or gets none on the first call.
     */
    private void showAllContacts() {
        contacts = messageDatabase.getChatOverviews();
        if(contacts != null) {
            defaultAdapter = new ChatListAdapter(context, removeDuplicates(contacts), null, true);
        }
        if(defaultAdapter != null) {
            resultsView.setAdapter(defaultAdapter);
        }
    }

    /**
     * Keeps the first overview for each contact number and preserves order; for numbers [A, B, A,
     * C] the result is [A, B, C]. A failure is logged and whatever was collected so far is
     * returned.
     */
    ArrayList<ChatOverview> removeDuplicates(List<ChatOverview> list) {
        ArrayList<ChatOverview> uniqueList = null;
        try {
            uniqueList = new ArrayList<>();
            Set<String> ids = new HashSet<>();
            for (ChatOverview r : list) {
                if (!ids.contains(r.getContactNumber())) {
                    uniqueList.add(r);
                    ids.add(r.getContactNumber());
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return uniqueList;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            if(searchInput != null) {
                // Trimming makes a whitespace-only query count as empty and show the default list.
                String searchQuery = searchInput.getText().toString().trim();
                if(searchQuery != null && !TextUtils.isEmpty(searchQuery)) {
                    List<ChatOverview> tempChats = messageDatabase.searchChats(searchQuery);
                    List<ChatOverview> tempContacts = messageDatabase.searchContacts(searchQuery);
                    List<ChatOverview> tempMessages = messageDatabase.searchMessages(searchQuery);
                    SearchResultsAdapter adapter = new SearchResultsAdapter(tempChats, tempContacts, tempMessages, null, searchQuery);
                    resultsView.setAdapter(adapter);
                } else {
                    // The default adapter is built only the first time it is needed, for example
                    // when the screen opened with a search string, and reused after that.
                    if(defaultAdapter == null) {
                        showAllContacts();
                    } else {
                        resultsView.setAdapter(defaultAdapter);
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public class SearchResultsAdapter extends RecyclerView.Adapter {

        // outer activity, used by SearchResultClickListener
        final SearchActivity2 activity = SearchActivity2.this;
        /**
         * These empty lists are overwritten by the constructor with the lists passed in, which may
         * be null.
         */
        private List<ChatOverview> chatResults = new ArrayList<>();
        private List<ChatOverview> otherResults = new ArrayList<>();
        private List<ChatOverview> messageResults = new ArrayList<>();
        /**
         * The flat list that getItemCount, bindRow and SearchResultClickListener all index by
         * adapter position.
         */
        List<ChatOverview> rows = new ArrayList<>();
        /**
         * Set only when chatMessageResults is non-empty; it turns on the top divider for every row
         * after the first.
         */
        private boolean hasMessages = false;
        String query;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRow(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((ResultViewHolder)holder, position);
        }

        /**
         * Example: chats [A], contacts [A, B], messages [] give rows [Chats header, A, Other
         * contacts header, B]; an empty or null group adds neither a header nor rows.
         */
        public SearchResultsAdapter(List<ChatOverview> chatResults, List<ChatOverview> otherResults,
                                    List<ChatOverview> messageResults, List<ChatOverview> chatMessageResults, String query) {
            this.chatResults = chatResults;
            this.otherResults = otherResults;
            this.messageResults = messageResults;
            ChatOverview cover;
            if(this.chatResults != null && this.chatResults.size() > 0) {
                // Header placeholder with otherwise blank fields; bindRow recognises it by the
                // contact name "Chats".
                cover = new ChatOverview("", "Chats", "",
                        0, false, null, "");
                rows.add(cover);
                rows.addAll(this.chatResults);
            }
            if(otherResults != null && otherResults.size() > 0) {
                if(this.chatResults != null && this.chatResults.size() > 0) {
                    // removeAll works on the caller's own contacts list, so contacts equal to a
                    // chat result are removed from that list in place.
                    this.otherResults.removeAll(this.chatResults);
                }
                // Size is checked again after the removal, so the header is skipped when every
                // contact was already listed under Chats.
                if (otherResults != null && this.otherResults.size() > 0) {
                    cover = new ChatOverview("", "Other contacts", "",
                            0, false, null, "");
                    rows.add(cover);
                    rows.addAll(otherResults);
                }
            }
            if(messageResults != null && messageResults.size() > 0) {
                cover = new ChatOverview("", "Messages", "",
                        0, false, null, "");
                rows.add(cover);
                rows.addAll(messageResults);
            }
            if(chatMessageResults != null && chatMessageResults.size() > 0) {
                hasMessages = true;
                // These rows are appended with no header row.
                rows.addAll(chatMessageResults);
            }
            if(this.rows == null) {
                rows = new ArrayList<>();
            }
            this.query = query;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        /**
         * Resets every optional view first because holders are recycled, then fills either a
         * section header or a clickable entry from rows[position].
         */
        public void bindRow(final ResultViewHolder holder, final int position) {
            try {
                final ChatOverview chatOverview = rows.get(position);
                holder.badgeView.setVisibility(View.GONE);
                holder.attachmentIcon.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.GONE);
                holder.typeLabel.setVisibility(View.GONE);
                holder.sectionHeader.setVisibility(View.GONE);
                holder.clickableRow.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.rowDivider.setVisibility(View.GONE);
                String title = null;
                boolean hasProfilePic = true;
                if(chatOverview != null) {
                    title = chatOverview.getContactName();
                    if (title.equals("Chats")) {
                        holder.sectionHeader.setVisibility(View.VISIBLE);
                        holder.sectionHeader.setText("Chats");
                    } else if (title.equals("Other contacts")) {
                        holder.sectionHeader.setVisibility(View.VISIBLE);
                        holder.sectionHeader.setText("Other contacts");
                    } else if (title.equals("Messages")) {
                        holder.sectionHeader.setVisibility(View.VISIBLE);
                        holder.sectionHeader.setText("Messages");
                    }  else {
                        holder.sectionHeader.setVisibility(View.GONE);
                        holder.typeLabel.setVisibility(View.GONE);
                        holder.clickableRow.setVisibility(View.VISIBLE);
                        holder.titleView.setText(title);
                        // The draft text fills the detail line; the value from getSubtitle is
                        // compared with message types below to choose an attachment icon.
                        String subtitle = chatOverview.getDraftText();
                        String last = chatOverview.getSubtitle();
                        if (subtitle != null && subtitle.length()>0) {
                            holder.detailView.setVisibility(View.VISIBLE);
                            // imageUrl&:&message
                            if (subtitle.contains("&:&")) {
                                // Example: "pic.png&:&hello" gives image "pic.png" and text
                                // "hello"; the -1 limit keeps a trailing empty part, so
                                // "pic.png&:&" yields "" instead of a missing element.
                                String imageurl = subtitle.split("&:&")[0];
                                String actualmessage = subtitle.split("&:&", -1)[1];
                                holder.attachmentIcon.setVisibility(View.VISIBLE);
                                Glide.with(getApplicationContext())
                                        .load(imageurl)
                                        .into(holder.attachmentIcon);
                                holder.detailView.setText(actualmessage);
                            } else {
                                holder.detailView.setText(subtitle);
                                holder.attachmentIcon.setVisibility(View.GONE);
                            }
                            // Group chats also show the extra avatar view.
                            if (chatOverview.getChatName() != null
                                    && chatOverview.getChatName().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                holder.avatarView.setVisibility(View.VISIBLE);
                            }
                            // A matching type overrides the icon state set above; both audio types
                            // use the play icon, both video types the video icon, and other types
                            // leave it unchanged.
                            if (last != null) {
                                if (last.equalsIgnoreCase(MessageType.AUDIO.toString())) {
                                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                                    holder.attachmentIcon.setBackgroundResource(R.drawable.ic_media_play);
                                } else if (last.equalsIgnoreCase(MessageType.AUDIO_RECORD.toString())) {
                                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                                    holder.attachmentIcon.setBackgroundResource(R.drawable.ic_media_play);
                                } else if (last.equalsIgnoreCase(MessageType.IMAGE.toString())) {
                                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                                    holder.attachmentIcon.setBackgroundResource(R.drawable.ic_media_photo);
                                } else if (last.equalsIgnoreCase(MessageType.VIDEO.toString())) {
                                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                                    holder.attachmentIcon.setBackgroundResource(R.drawable.ic_media_video);
                                } else if (last.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                                    holder.attachmentIcon.setBackgroundResource(R.drawable.ic_media_video);
                                } else if (last.equalsIgnoreCase(MessageType.LOCATION.toString())) {
                                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                                    holder.attachmentIcon.setBackgroundResource(R.drawable.ic_media_location);
                                }
                            }
                        } else {
                            // Without draft text the detail line shows the tap-for-chat
                            // placeholder string.
                            holder.detailView.setVisibility(View.VISIBLE);
                            holder.detailView.setText(AppUtils.getStringResource(SearchActivity2.this.context, R.string.tap_for_chat));
                        }
                        // Archived rows whose draft is plain text highlight the query in the
                        // detail line; all other entries highlight it in the title.
                        if (query != null && !TextUtils.isEmpty(query)) {
                            if (chatOverview.isArchived() && subtitle != null && !subtitle.contains("&:&")) {
                                AppUtils.highlightForegroundText(SearchActivity2.this.context, holder.detailView, subtitle, query);
                            } else {
                                AppUtils.highlightForegroundText(SearchActivity2.this.context, holder.titleView, title, query);
                            }
                        }
                    }
                    // Runs for header rows as well as entries; only a value of "off", in any case,
                    // clears hasProfilePic.
                    String s = chatOverview.getProfilePic();
                    if (s != null && (!TextUtils.isEmpty(s)) && s.equalsIgnoreCase("off")) {
                        hasProfilePic = false;
                    }
                    //add date to row
                    String tmpdate = chatOverview.getDate();
                    if (tmpdate != null && (!TextUtils.isEmpty(tmpdate))) {
                        try {
                            // Values containing "T" are parsed and reformatted; other values, or
                            // ones that fail to parse, are shown exactly as stored.
                            if (tmpdate.contains("T")) {
                                tmpdate = DateUtils.formatSmartDate(DateUtils.parseFlexibleDate(tmpdate));
                                holder.timeView.setText(tmpdate);
                            } else {
                                holder.timeView.setText(tmpdate);
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                            holder.timeView.setText(tmpdate);
                        }
                    } else {
                        holder.timeView.setText("");
                    }
                    // hasProfilePic is passed twice, as hasProfilePic and as shallDisplay.
                    loadAvatar(chatOverview.getProfilePic(), holder.secondAvatarView, hasProfilePic,
                            holder.progressBar, false, holder.subtitleView, title, position, hasProfilePic);
                }
                // INVISIBLE keeps the divider's space so rows stay the same height whether or not
                // it is drawn.
                holder.topDivider.setVisibility(View.INVISIBLE);
                if(hasMessages && position > 0) {
                    holder.topDivider.setVisibility(View.VISIBLE);
                }
                // The position is fixed at bind time; header rows keep clickableRow GONE, so only
                // entries can be tapped.
                holder.clickableRow.setOnClickListener(new SearchResultClickListener(this, position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public ResultViewHolder createRow(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(SearchActivity2.this.context).inflate(R.layout.search_row_layout, null);
            ResultViewHolder viewHolder = new ResultViewHolder(rowView);
            return viewHolder;
        }

        /**
         * Finds each row view once and applies the activity's typeface to the title and time
         * views.
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder {
            private ImageView avatarView, secondAvatarView;
            private TextView titleView;
            private TextView subtitleView;
            private TextView sectionHeader, typeLabel;
            private View topDivider, rowDivider;
            private TextView detailView;
            private ImageView badgeView;
            private ProgressBar progressBar;
            private LinearLayout clickableRow;
            private ImageView attachmentIcon;
            private TextView timeView;

            public ResultViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.search_avatar);
                secondAvatarView = (ImageView) itemView.findViewById(R.id.chat_avatar);
                titleView = (TextView) itemView.findViewById(R.id.search_text);
                titleView.setTypeface(typeface);
                subtitleView = (TextView) itemView.findViewById(R.id.avatar_subtitle);
                sectionHeader = (TextView) itemView.findViewById(R.id.chat_type);
                topDivider = itemView.findViewById(R.id.top_border);
                rowDivider = itemView.findViewById(R.id.divider);
                detailView = (TextView) itemView.findViewById(R.id.search_chat_text);
                badgeView = (ImageView) itemView.findViewById(R.id.read_message_badge);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                clickableRow = (LinearLayout) itemView.findViewById(R.id.clickable_row);
                typeLabel = (TextView) itemView.findViewById(R.id.chat_search_type);
                attachmentIcon = (ImageView) itemView.findViewById(R.id.attachment_type);
                timeView = (TextView) itemView.findViewById(R.id.search_chat_time);
                timeView.setTypeface(typeface);
            }
        }

    }

    /**
     * A null or empty picture value is replaced by the fixed string "2"; only the picture value,
     * avatar view, subtitle view, title, position and shallDisplay reach setInitialsAvatar.
     */
    private void loadAvatar(String padStr, ImageView avatarView, boolean hasProfilePic,
                            ProgressBar progressBar, boolean firstContact, TextView subtitleView, String title, int position, boolean shallDisplay) {
        if(padStr != null && padStr.length() > 0) {
            MainApplication.setInitialsAvatar(padStr, avatarView, 200, 200, subtitleView, title, position, shallDisplay);
        } else {
            MainApplication.setInitialsAvatar("2", avatarView, 200, 200, subtitleView, title, position, shallDisplay);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back icon is handled; other ids do nothing.
        switch (id) {
            case R.id.back_icon:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(resultsView != null) {
            resultsView.removeAllViews();
        }
        // afterTextChanged checks this for null, so a text event arriving after destruction is
        // ignored.
        searchInput = null;
    }

}
