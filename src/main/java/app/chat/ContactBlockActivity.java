/*
 * Presents two sections of contacts (a first section from blockedContacts titled "Blocked
 * Contacts", then a second from contacts titled "All Contacts") and lets the user tick rows to
 * block or unblock them on their wall. Ticks live in each ContactData's selected flag plus the
 * shared selectedCount, blockSelected and unblockSelected fields, which the row listeners update
 * and the confirm methods read. The send button goes through confirmBlock and a confirmation
 * dialog to BlockTask; the unblock menu item goes through confirmUnblock to UnblockTask. Each task
 * posts a form to the UpdateMyWallBlockedContacts service on a worker thread, updates the database
 * on success, then reloads the lists and closes the screen on success.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Lets the user select contacts to block or unblock on their wall.
 */
public class ContactBlockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rows of the second section, loaded from getAddedUnblockedContacts minus the master contact;
     * blockContacts sends the numbers of the rows marked selected.
     */
    private List<ContactData> contacts;
    /**
     * Rows of the first section; unblockContacts sends the numbers of the rows marked selected.
     */
    private List<ContactData> blockedContacts;
    private ProgressDialog progressDialog;
    private Context context;
    private ContactListView listView;
    private Typeface boldFont, regularFont;
    /**
     * Held so startBlockTask can tell whether a task is running, pending or finished before
     * starting one.
     */
    private BlockTask blockTask;
    private UnblockTask unblockTask;
    /**
     * Number of ticked rows across both sections, raised and lowered by the row listeners and
     * floored at zero by them; the confirm methods require it above zero and the dialog callbacks
     * reset it.
     */
    int selectedCount;
    /**
     * Set when a row in the second section is ticked and cleared when the count drops below one;
     * confirmUnblock reads it to choose the dialog text.
     */
    boolean blockSelected = false;
    /**
     * Set when a row in the first section is ticked and cleared when the count drops below one.
     */
    boolean unblockSelected = false;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setupHeader, which reads context for the title string.
        context = this;
        setupHeader();
        setHomeVisible(true);
        boldFont = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        regularFont = AppUtils.getAvenirRomanTypeface(getApplicationContext());
        listView = (ContactListView) findViewById(R.id.contacts_list);
        emptyView = (TextView) findViewById(R.id.no_contacts);
        emptyView.setTypeface(boldFont);
        TextView sendButton = (TextView) findViewById(R.id.txt_send_button);
        sendButton.setTypeface(boldFont);
        sendButton.setText(AppUtils.getStringResource(context, R.string.block_txt));
        sendButton.setOnClickListener(this);
        // Must follow the lookups of listView and emptyView, because it sets their visibility and
        // the list adapter.
        refreshLists();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The block_sender menu's option_unblock item is routed to confirmUnblock in
        // onOptionsItemSelected.
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.block_sender, menu);
        return true;
    }

    /**
     * Reloads both lists from the database and builds a fresh adapter over them, which also drops
     * the old rows' listeners.
     */
    final void refreshLists() {
        ChatDatabase chatDatabase = AppState.getDatabase(this);
        contacts = chatDatabase.getAddedUnblockedContacts();
        blockedContacts = chatDatabase.getAddedContacts2();
        //Remove the master number
        ContactData master = chatDatabase.getContactByNumber(ChatHelper.getMasterContact(context));
        // List.remove matches by equals, so the master contact fetched here must compare equal to
        // its entry in contacts to be dropped.
        contacts.remove(master);
        if(contacts != null && contacts.size() > 0){
            emptyView.setVisibility(View.GONE);
            // The adapter receives the same list objects, so selections made through its row
            // listeners are the ones blockContacts and unblockContacts later read.
            ContactListAdapter adapter = new ContactListAdapter(context, 0, contacts, blockedContacts);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }else{
            listView.setVisibility(View.GONE);
            emptyView.setText(AppUtils.getStringResource(context, R.string.txt_no_contacts));
            emptyView.setVisibility(View.VISIBLE);
        }

        if(blockedContacts != null && blockedContacts.size() > 0){
            emptyView.setVisibility(View.GONE);
            ContactListAdapter adapter = new ContactListAdapter(context, 0, contacts, blockedContacts);
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }else{
            listView.setVisibility(View.GONE);
            emptyView.setText(AppUtils.getStringResource(context, R.string.txt_no_contacts));
            emptyView.setVisibility(View.VISIBLE);
        }

        // This last check decides the final visibility: for example, contacts empty but
        // blockedContacts with 2 entries leaves the list visible showing only the first section;
        // the empty view stays only when both lists are empty or null.
        if((blockedContacts == null || blockedContacts.isEmpty()) && (contacts == null || contacts.isEmpty())){
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void confirmBlock(){
        // selectedCount covers ticks in both sections, so a tick only in the first section also
        // reaches the dialog; agreeing starts BlockTask, cancelling reloads the lists.
        if(selectedCount > 0) {
            new ConfirmationDialog(this,AppUtils.getStringResource(context, R.string.txt_block_header),
                    AppUtils.getStringResource(context, R.string.txt_block), AppUtils.getStringResource(context, R.string.txt_agree)
                    , AppUtils.getStringResource(context,R.string.cancel_text), new RefreshOnBlockCallback(this)).show();
        }else{
            Toast.makeText(this, AppUtils.getStringResource(context, R.string.txt_please_block), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses dialog text from the flags: unblock text when only unblockSelected is set, block
     * text whenever blockSelected is set.
     */
    private void confirmUnblock(){
       if(selectedCount > 0){
           String title = "";
           String message = "";
           if(unblockSelected) {
               title = AppUtils.getStringResource(this, R.string.txt_ublock_header);
               message = AppUtils.getStringResource(this, R.string.txt_unblock);
           }
           if(blockSelected){
                title = AppUtils.getStringResource(this, R.string.txt_block_header);
               message = AppUtils.getStringResource(this, R.string.txt_block);
           }

           // True unless both flags are set; with both set the dialog is skipped and UnblockTask
           // starts at once, whose background step sends the block request and then the unblock
           // request.
           if(!blockSelected || !unblockSelected){
               new ConfirmationDialog(this,title, message
                       , AppUtils.getStringResource(this, R.string.txt_agree),
                       AppUtils.getStringResource(this, R.string.cancel_text), new RefreshOnUnblockCallback(this)).show();
           }else{
               startUnblockTask();
           }
           }else{
           Toast.makeText(this, AppUtils.getStringResource(this, R.string.txt_please_ublock), Toast.LENGTH_SHORT).show();
       }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled cases still reach the superclass call below.
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.option_unblock:
                confirmUnblock();
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    private void setupHeader(){
        // Replaces the toolbar content with a custom layout; its back_layout is routed to onClick,
        // which finishes the activity.
        View customActionBar = LayoutInflater.from(this).inflate(R.layout.toolbar_contact_blocks, null);
        setToolbarContent(customActionBar);
        // Hides the default title so only the custom header_title text shows.
        getTitleBar().setDisplayShowTitleEnabled(false);
        LinearLayout headerBack = (LinearLayout) customActionBar.findViewById(R.id.back_layout);
        headerBack.setOnClickListener(this);
        TextView actionBarTitle = (TextView) customActionBar.findViewById(R.id.header_title);
        actionBarTitle.setText(AppUtils.getStringResource(context, R.string.block_contacts_title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_block_list;
    }

    @Override
    public void onClick(View v) {
        // The send button starts the block flow; the toolbar back area closes the screen.
        switch (v.getId()) {
            case R.id.txt_send_button:
                confirmBlock();
                break;
            case R.id.back_layout:
                finish();
                break;
            default: break;
        }
    }

    private void dismissProgress() {
        // Cancels only a dialog that is showing, while the field is nulled in every case, so
        // calling this with no dialog or twice has no further effect.
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        progressDialog = null;
    }

    private void showProgress() {
        // Clears any earlier dialog first so the field holds at most one progress dialog.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppUtils.getStringResource(context, R.string.wait_text));
        progressDialog.show();
    }

    /**
     * Runs on a task's worker thread. Collects the numbers of selected rows in contacts, posts
     * them with blockType BLOCK, and if STATUS contains "success" marks each number wall-blocked
     * in the database and returns true; it returns false when nothing is selected, the response is
     * null or empty, the status differs, or any exception is thrown.
     */
    public boolean blockContacts() {
        List<String> blackList = new ArrayList<String>();
        if(contacts != null && contacts.size() > 0) {
            for (ContactData contact : contacts) {
                if (contact.isSelected()) {
                    blackList.add(contact.getNumber());
                }
            }
        }
        if(blackList != null && blackList.size() > 0) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("masterIMEINo", ChatHelper.getImei(context)));
                params.add(new BasicNameValuePair("masterContact", ChatHelper.getMasterContact(context)));
                // List.toString sends the numbers as one bracketed, comma-separated string, for
                // example two numbers 111 and 222 become "[111, 222]".
                params.add(new BasicNameValuePair("blockedContacts", blackList.toString()));
                params.add(new BasicNameValuePair("blockType", "BLOCK"));
                String response = ChatHelper.postFormToService(params, "UpdateMyWallBlockedContacts");
                if(response != null && !TextUtils.isEmpty(response)) {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when STATUS is absent; the catch below turns
                    // that into a false result.
                    String status = object.getString("STATUS");
                    // Matches by substring ignoring case, so "SUCCESS" and "Success" both count.
                    if(status != null && status.toLowerCase().contains("success")) {
                        for(String temp : blackList) {
                            AppState.getDatabase(context).setContactWallBlocked(temp,true);
                        }
                        return true;
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same request as blockContacts for the selected rows of blockedContacts, with blockType
     * UNBLOCK and the wall-blocked flag cleared on success; the HashSet sends a repeated number
     * once and its join order is not fixed.
     */
    public boolean unblockContacts() {
        Set<String> white = new HashSet<String>();
        if(blockedContacts != null && blockedContacts.size() > 0) {
            for(ContactData contact : blockedContacts) {
                if(contact.isSelected()) {
                    white.add(contact.getNumber());
                }
            }
        }
        if(white != null && white.size() > 0) {
            String txt = AppUtils.joinStringSet(white);
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("masterIMEINo", ChatHelper.getImei(context)));
                params.add(new BasicNameValuePair("masterContact", ChatHelper.getMasterContact(context)));
                params.add(new BasicNameValuePair("blockedContacts", txt));
                params.add(new BasicNameValuePair("blockType","UNBLOCK"));
                String response = ChatHelper.postFormToService(params, "UpdateMyWallBlockedContacts");
                if(response != null && !TextUtils.isEmpty(response)) {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("STATUS");
                    if(status != null && status.toLowerCase().contains("success")) {
                        for(String number : white) {
                            AppState.getDatabase(context).setContactWallBlocked(number, false);
                        }
                        return true;
                    }
                }

            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Opens the progress dialog on the UI thread, runs blockContacts on a worker thread, and hands
     * the Boolean result back to the UI thread in onPostExecute.
     */
    private class BlockTask extends AsyncTask<Boolean, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onBlockFinished(success);
        }

        protected Boolean runInBackground(Boolean... params) {
           return blockContacts();
        }

        /**
         * Reloads the lists before looking at the result, so they are refreshed on failure too;
         * failure shows an error toast, success closes the screen.
         */
        protected void onBlockFinished(Boolean success) {
            super.onPostExecute(success);
            dismissProgress();
            refreshLists();
            if(!success) {
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.block_error), Toast.LENGTH_SHORT).show();
            }else{
                finish();
            }
        }
    }

    /**
     * Same flow as BlockTask, but the worker step sends both requests and only the unblock result
     * decides success; a failure leaves the screen open with no toast.
     */
    private class UnblockTask extends AsyncTask<Boolean, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onUnblockFinished(success);
        }

        protected Boolean runInBackground(Boolean... params) {
            // The block result is discarded; with no ticked row in the second section it returns
            // false without a network call.
            blockContacts();
            return unblockContacts();
        }

        protected void onUnblockFinished(Boolean success) {
            super.onPostExecute(success);
            dismissProgress();
            refreshLists();

            if(success) {
                finish();
            }
        }
    }

    /**
     * An AsyncTask can execute only once, so a FINISHED instance is replaced by a new one; a
     * PENDING task is executed, and a RUNNING task is left alone so a repeated confirm does not
     * start a parallel request.
     */
    final void startBlockTask() {
        if(blockTask != null && blockTask.getStatus() == AsyncTask.Status.FINISHED) {
            blockTask.cancel(true);
            blockTask = null;
        }
        if(blockTask == null) {
            blockTask = new BlockTask();
        }
        if(blockTask != null && blockTask.getStatus() != AsyncTask.Status.RUNNING) {
            blockTask.execute(new Boolean[0]);
        }
    }

    /**
     * Same reuse rule as startBlockTask, applied to the unblock task.
     */
    final void startUnblockTask() {
        if(unblockTask != null &&  unblockTask.getStatus() == AsyncTask.Status.FINISHED) {
            unblockTask.cancel(true);
            unblockTask = null;
        }
        if(unblockTask == null) {
            unblockTask = new UnblockTask();
        }
        if(unblockTask != null && unblockTask.getStatus() != AsyncTask.Status.RUNNING) {
            unblockTask.execute(new Boolean[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a showing progress dialog as the activity is destroyed; only tasks already
        // finished are released here.
        dismissProgress();
        if(blockTask != null && blockTask.getStatus() == AsyncTask.Status.FINISHED) {
            blockTask.cancel(true);
            blockTask = null;
        }
        if(unblockTask != null && unblockTask.getStatus() == AsyncTask.Status.FINISHED) {
            unblockTask.cancel(true);
            unblockTask = null;
        }
        if(listView != null) {
            listView.removeAllViewsInLayout();
        }
    }

    /**
     * Serves SectionedAdapter two sections: section 0 reads blockedContacts and section 1 reads
     * contacts, via the list references passed to the constructor.
     */
    class ContactListAdapter extends SectionedAdapter {

        // Owning activity, used by the row click listeners
        final ContactBlockActivity activity = ContactBlockActivity.this;
        private Context context;
        private List<ContactData> contacts;
        private List<ContactData> blockedContacts;

        public ContactListAdapter(Context context, int textViewResourceId, List<ContactData> contactList, List<ContactData> blockedContacts) {
            super();
            // A null contact list becomes an empty one, giving section 1 zero rows.
            if (contactList == null) {
                contactList = new ArrayList<ContactData>();
            }

            this.contacts = contactList;
            this.blockedContacts = blockedContacts;
            this.context = context;
        }



        @Override
        public Object getRowItem(int section, int position) {
            if(section == 0){
                return blockedContacts.get(position);
            }
            return contacts.get(position);
        }

        @Override
        public long getRowId(int section, int position) {
            // Packs section and position into one id, for example section 1, position 5 gives
            // 1005; ids stay distinct while a section has fewer than 1000 rows.
            int id = section * 1000 + position;
            return id;
        }

        @Override
        public int computeSectionCount() {
            return 2;
        }

        @Override
        public int computeRowCount(int section) {
            if(section == 0){
                return blockedContacts.size();
            }
            return contacts.size();
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, or inflates
         * wall_friend_item_list and caches its child views. Both sections show the same fields;
         * they differ in the list read and in the listeners attached, which decide whether a tap
         * counts toward unblocking or blocking.
         */
        @Override
        public View getRowView(int section, int position, View convertView, ViewGroup parent) {

            final ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.wall_friend_item_list, null);
                mHolder.photo = (ImageView) convertView.findViewById(R.id.profile_image);
                mHolder.badge = (ImageView) convertView.findViewById(R.id.mulu_badge);
                mHolder.displayName = (TextView) convertView.findViewById(R.id.wall_num_name);
                mHolder.displayName.setTypeface(boldFont);
                mHolder.numberText = (TextView) convertView.findViewById(R.id.wall_num_number);
                mHolder.numberText.setTypeface(regularFont);
                mHolder.photoCaption = (TextView) convertView.findViewById(R.id.wall_num_name_text);
                mHolder.photoCaption.setTypeface(regularFont);
                mHolder.headerText = (TextView) convertView.findViewById(R.id.profileExistHeader);
                mHolder.headerText.setTypeface(regularFont);
                mHolder.headerText.setTextSize(20);
                mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select_contact_checkbox);
                mHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_image_progressbar);
                mHolder.rowLayout = (LinearLayout) convertView.findViewById(R.id.wall_row);
                convertView.setTag(mHolder);
            }else{
                mHolder = (ViewHolder) convertView.getTag();
            }

            if(section == 0) {
                // The view id is the position in both sections, so rows of different sections can
                // share an id.
                convertView.setId( position );
            }else {
                convertView.setId( position );
            }

            if(section == 0){
                //Display blocked contacts here
                mHolder.headerText.setVisibility(View.GONE);
                mHolder.badge.setVisibility(View.GONE);
                mHolder.checkBox.setVisibility(View.VISIBLE);
                final ContactData contact = blockedContacts.get(position);
                if(contact != null ) {
                    mHolder.checkBox.setChecked(contact.isSelected());
                    String prevChar = "";
                    boolean isChecked = contact.isSelected();
                    String number = contact.getGlobalNumber();
                    // A leading 00 becomes +, for example 0044123 shows as +44123; a number
                    // starting with + shows as is; otherwise a stored country code is prefixed,
                    // for example code 44 with 123 shows +44123; with none of these the bare
                    // number shows.
                    if(number != null && number.startsWith("00")) {
                        prevChar = "+";
                        number = number.replaceFirst("00", "");
                    }else if(number != null && number.startsWith("+")) {
                        prevChar = "";
                    }else if(contact.getCountryCode() != null && !TextUtils.isEmpty(contact.getCountryCode())){
                        prevChar = "+"+contact.getCountryCode();
                    }

                    mHolder.numberText.setText(prevChar+number);

                    String name = contact.getName();
                    if(name != null && !TextUtils.isEmpty(name)) {
                        mHolder.displayName.setText(name);
                    }else {
                        // Falls back to the formatted number when the contact has no name.
                        mHolder.displayName.setText(prevChar + number);
                    }

                    String status = contact.getContactStatus();
                    boolean showInitials = true;
                    // showInitials turns false only when the status equals RECOMMENDED ignoring
                    // case and the show-profile-pic setting is "on".
                    if(status != null && !TextUtils.isEmpty(status)) {
                        if(status.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                            if(contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("on")) {
                                showInitials = false;
                            }
                        }
                    }
                    mHolder.progressBar.setVisibility(View.GONE);
                    AppState.setInitialsAvatar(contact.getProfilePic(), mHolder.photo, 200, 200, mHolder.photoCaption,
                            contact.getName(), 2, showInitials);
                    mHolder.checkBox.setChecked(isChecked);
                    // Listeners are attached on every bind because a recycled row still holds
                    // those of the contact it showed before; section 0 rows get the unblock
                    // listeners.
                    mHolder.checkBox.setOnClickListener(new UnblockCheckListener(this, contact, mHolder));
                    mHolder.rowLayout.setOnClickListener(new UnblockRowListener(this, contact, mHolder));
                }
            }else{
                //Display all contact here
                mHolder.headerText.setVisibility(View.GONE);
                mHolder.badge.setVisibility(View.GONE);
                mHolder.checkBox.setVisibility(View.VISIBLE);
                // Section 1 rows are formatted exactly as in section 0 above.
                final ContactData contact = contacts.get(position);
                if(contact != null ) {
                    mHolder.checkBox.setChecked(contact.isSelected());
                    String prevChar = "";
                    final boolean isChecked = contact.isSelected();
                    String number = contact.getGlobalNumber();
                    if(number != null && number.startsWith("00")) {
                        prevChar = "+";
                        number = number.replaceFirst("00", "");
                    }else if(number != null && number.startsWith("+")) {
                        prevChar = "";
                    }else if(contact.getCountryCode() != null && !TextUtils.isEmpty(contact.getCountryCode())){
                        prevChar = "+"+contact.getCountryCode();
                    }

                    mHolder.numberText.setText(prevChar+number);

                    String name = contact.getName();
                    if(name != null && !TextUtils.isEmpty(name)) {
                        mHolder.displayName.setText(name);
                    }else {
                        mHolder.displayName.setText(prevChar + number);
                    }

                    String status = contact.getContactStatus();
                    boolean showInitials = true;
                    if(status != null && !TextUtils.isEmpty(status)) {
                        if(status.equalsIgnoreCase(ContactStatus.RECOMMENDED.toString())) {
                            if(contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("on")) {
                                showInitials = false;
                            }
                        }
                    }
                    mHolder.progressBar.setVisibility(View.GONE);
                    AppState.setInitialsAvatar(contact.getProfilePic(), mHolder.photo, 200, 200, mHolder.photoCaption,
                            contact.getName(), 2, showInitials);
                    mHolder.checkBox.setChecked(isChecked);
                    // Both the checkbox and the whole row use BlockCheckListener, so a tap on
                    // either toggles the contact toward blocking.
                    mHolder.checkBox.setOnClickListener(new BlockCheckListener(this, contact, mHolder));
                    mHolder.rowLayout.setOnClickListener(new BlockCheckListener(this, contact, mHolder));

                }

            }
            return convertView;
        }

        /**
         * Use this method to get header view.
         * @param section - Section number
         * @param convertView - View converted to section view
         * @param parent - ViewGroup parent
         * @return View Header view for the specified section
         */
        @Override
        public View getSectionView(int section, View convertView, ViewGroup parent) {

            // Inflates the header layout only when no recycled view is given, then hides every
            // part before showing the ones this section needs.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.block_list_sections_item_view, null);
            }
            LinearLayout headerView = (LinearLayout) convertView.findViewById(R.id.headerLayout);
            LinearLayout headerViewFrame = (LinearLayout) convertView.findViewById(R.id.headerLayout);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.info_header_title_Text);
            TextView txtCount = (TextView) convertView.findViewById(R.id.info_count_text);
            ImageView coloredIndicator = (ImageView) convertView.findViewById(R.id.header_colored_indicator);
            View view = convertView.findViewById(R.id.header_divider);

            view.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            coloredIndicator.setVisibility(View.GONE);
            headerViewFrame.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
            txtCount.setVisibility(View.GONE);
            int contactsSize = 0;
            if(section == 0){
                // The counts come from the activity's fields, which are the same list objects the
                // adapter was built with in refreshLists; an empty section keeps its header
                // hidden.
                if(ContactBlockActivity.this.blockedContacts.size() > 0){
                    txtTitle.setText("Blocked Contacts");
                    contactsSize = ContactBlockActivity.this.blockedContacts.size();
                    txtCount.setText(contactsSize + "");
                    coloredIndicator.setBackgroundResource(R.drawable.contact_header_dark_green_pill);
                    headerView.setVisibility(View.VISIBLE);
                    // The indicator gets its background here but remains hidden.
                    coloredIndicator.setVisibility(View.GONE);
                    txtTitle.setVisibility(View.VISIBLE);
                    txtCount.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
            }else{
                if(ContactBlockActivity.this.contacts.size() > 0) {
                    txtTitle.setText("All Contacts");
                    contactsSize = ContactBlockActivity.this.contacts.size();
                    txtCount.setText(contactsSize + "");
                    coloredIndicator.setBackgroundResource(R.drawable.contact_header_green_pill);
                    headerView.setVisibility(View.VISIBLE);
                    txtTitle.setVisibility(View.VISIBLE);
                    coloredIndicator.setVisibility(View.GONE);
                    txtCount.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                }
            }

            return headerView;
        }

    }



    /**
     * Caches one row's child views so getRowView looks them up only when it inflates the row;
     * checkBox is package-visible because the listener classes set its state.
     */
    static class ViewHolder{
        private TextView numberText;
        private TextView headerText;
        private TextView photoCaption;
        private ImageView photo;
        private ImageView badge;
        private ProgressBar progressBar;
        CheckBox checkBox;
        private LinearLayout rowLayout;
        private TextView displayName;

        private ViewHolder() {}
    }
}
