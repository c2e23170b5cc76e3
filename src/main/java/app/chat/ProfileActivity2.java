/*
 * Shows a two-section list: blocked contacts first, then the list from getAddedContacts4 without
 * the master contact, each row with a checkbox. refreshLists loads both lists from ChatDatabase
 * and hands them to ContactListAdapter, whose row and header callbacks read them back by section
 * and row. selectedCount, hasBlocked and hasAll decide which confirmation, if any, appears from
 * the bottom button or the toolbar menu. Confirmed work runs in UnblockTask off the UI thread:
 * selected entries of the full list are marked blocked and selected blocked entries are unblocked.
 * The lists then reload, and the screen closes if the pass returns true.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity2 extends BaseActivity implements View.OnClickListener {
    ContactListView listView;
    EditText searchEdit;
    /**
     * Created at field initialisation with this activity and attached to searchEdit in onCreate.
     */
    TextWatcher searchWatcher = new SearchTextWatcher24(this);

    /**
     * Rows of section 0. Replaced on every refreshLists, and read directly by getSectionView for
     * the header count.
     */
    List<ContactData> blockedContacts;

    private TextView emptyView;
    private Typeface iconTypeface;
    private Typeface textTypeface;

    private ProgressDialog progressDialog;
    private UnblockTask unblockTask;
    private FinishTask unblockSelectedTask;
    private LinearLayout searchLayout;

    /**
     * Rows of section 1. Reloaded with blockedContacts, and the master contact's entry is removed
     * each time.
     */
    List<ContactData> allContacts;
    List<ContactData> pendingUnblock = new ArrayList<ContactData>();
    List<ContactData> pendingBlock = new ArrayList<ContactData>();
    /**
     * Read by confirmUnblockAll to pick the dialog text. When both are true, the dialog is skipped
     * and the task starts at once.
     */
    boolean hasBlocked = false;
    boolean hasAll = false;

    /**
     * Zero means nothing is picked, and both confirm paths then show a toast instead of a dialog.
     * Reset by refreshLists and by ReloadCallback2.
     */
    int selectedCount;

    TextView blockedCountView;

    private Context context;

    @Override
    protected int getLayoutId() {
        return 2130903082;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before refreshLists, which passes it to ChatHelper.getMasterContact.
        this.context = this;
        setupHeader();
        resetTitle(true);

        // Loaded before the first refreshLists because getRowView applies these typefaces to every
        // newly inflated row.
        iconTypeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
        textTypeface = AppUtils.getAvenirRomanTypeface(getApplicationContext());

        searchLayout = (LinearLayout) findViewById(R.id.contact_search_layout);
        searchEdit = (EditText) findViewById(R.id.contact_search_edit);
        searchEdit.addTextChangedListener(searchWatcher);
        searchLayout.setVisibility(View.VISIBLE);

        blockedCountView = (TextView) findViewById(R.id.blocked_header_count);
        listView = (ContactListView) findViewById(R.id.contacts_list);
        emptyView = (TextView) findViewById(R.id.empty_msg);
        emptyView.setTypeface(iconTypeface);

        TextView clearAllButton = (TextView) findViewById(R.id.block_btn);
        clearAllButton.setTypeface(iconTypeface);
        clearAllButton.setText(AppUtils.getStringResource(context, 2131165273));
        clearAllButton.setOnClickListener(this);

        // Runs last because it writes to emptyView and listView, which are looked up above.
        refreshLists();
    }

    /**
     * Reloads both lists and rebuilds the adapter. Visibility is set three times and the last
     * check decides: the list shows unless both lists are null or empty.
     */
    final void refreshLists() {
        ChatDatabase chatDb = MainApplication.getDatabase(this);
        blockedContacts = chatDb.getBlockedContacts();
        allContacts = chatDb.getAddedContacts4();

        // Drops the master contact's own entry so it never appears among all contacts. Removal
        // goes by equals, and nothing changes when no element matches.
        ContactData masterContact = chatDb.getContactByNumber(ChatHelper.getMasterContact(context));
        allContacts.remove(masterContact);
        // The count restarts at zero along with the reloaded lists.
        selectedCount = 0;

        if (allContacts != null && allContacts.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Both visibility branches build the same adapter from both lists. A null highlight
            // means names are set as plain text.
            ContactListAdapter myChatsAdapter = new ContactListAdapter(this, 0, allContacts, blockedContacts, null);

            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(myChatsAdapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setText(AppUtils.getStringResource(this, 2131166262));
            emptyView.setVisibility(View.VISIBLE);
        }

        if (blockedContacts != null && blockedContacts.size() > 0) {
            emptyView.setVisibility(View.GONE);
            ContactListAdapter myChatsAdapter = new ContactListAdapter(this, 0, allContacts, blockedContacts, null);

            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(myChatsAdapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setText(AppUtils.getStringResource(this, 2131166262));
            emptyView.setVisibility(View.VISIBLE);
        }

        if ((blockedContacts == null || blockedContacts.isEmpty()) && (allContacts == null || allContacts.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves two fixed sections, 0 for blocked contacts and 1 for all contacts, from the lists
     * passed in. Rows are addressed by section and row index.
     */
    class ContactListAdapter extends SectionedAdapter {
        final ProfileActivity2 owner = ProfileActivity2.this;
        private List<ContactData> allContacts;
        private Context context;
        private List<ContactData> blockedContacts;
        private String highlightText;

        public ContactListAdapter(Context context, int type, List<ContactData> contactList, List<ContactData> blockedList, String _highlightText) {
            // Only the contact list is swapped for an empty list when null. blockedList is kept as
            // given and is read directly by getRowItem, computeRowCount and getRowView.
            this.allContacts = contactList == null ? new ArrayList<ContactData>() : contactList;
            this.context = context;
            this.blockedContacts = blockedList;
            this.highlightText = _highlightText;
        }

        @Override
        public Object getRowItem(int sectionIndex, int rowIndex) {
            Object rowItem = null;
            // Any section other than 0 reads allContacts, so every index above 0 maps to the same
            // list.
            if (sectionIndex == 0) {
                rowItem = blockedContacts.get(rowIndex);
            } else {
                rowItem = allContacts.get(rowIndex);
            }
            return rowItem;
        }

        @Override
        public long getRowId(int sectionIndex, int rowIndex) {
            // Packs section and row into one id: section 1, row 5 gives 1005. Ids stay distinct
            // only while section 0 has fewer than 1000 rows.
            return (sectionIndex * 1000) + rowIndex;
        }

        @Override
        public int computeSectionCount() {
            // blocked and all
            return 2;
        }

        @Override
        public int computeRowCount(int sectionIndex) {
            if (sectionIndex == 0) {
                return blockedContacts.size();
            }
            return allContacts.size();
        }

        @Override
        public View getRowView(final int sectionIndex, final int rowIndex, View convertView, ViewGroup parent) {
            final ContactViewHolder holder;
            ContactData contact;

            // A fresh row inflates its layout once and caches each child in a ContactViewHolder
            // stored as the view's tag. Recycled rows take the holder back and skip the lookups.
            if (convertView == null) {
                holder = new ContactViewHolder();
                convertView = LayoutInflater.from(context).inflate(2130903431, null);
                holder.avatar = (ImageView) convertView.findViewById(R.id.contact_icon);
                holder.badge = (ImageView) convertView.findViewById(R.id.ring_icon);
                holder.numberView = (TextView) convertView.findViewById(R.id.contact_text);
                holder.numberView.setTypeface(iconTypeface);
                holder.nameView = (TextView) convertView.findViewById(R.id.contact_status);
                holder.nameView.setTypeface(textTypeface);

                holder.letterView = (TextView) convertView.findViewById(R.id.letter_icon);
                holder.letterView.setTypeface(textTypeface);

                holder.statusView = (TextView) convertView.findViewById(R.id.contact_action);
                holder.statusView.setTypeface(textTypeface);
                holder.statusView.setTextSize(20f);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_checkbox);
                holder.progress = (ProgressBar) convertView.findViewById(R.id.contact_progress);
                holder.rowLayout = (LinearLayout) convertView.findViewById(R.id.contact_row_selector);
                holder.separator = convertView.findViewById(2131626382);

                convertView.setTag(holder);

            } else {
                holder = (ContactViewHolder) convertView.getTag();

            }
            // Both sections set the id to the row index, so rows at the same index in the two
            // sections share an id.
            if (sectionIndex == 0) {
                convertView.setId(rowIndex);
            } else {
                convertView.setId(rowIndex);
            }
            if (sectionIndex == 0) {
                holder.statusView.setVisibility(View.GONE);
                holder.badge.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);

                final ContactData blockedContact = blockedContacts.get(rowIndex);

                if (blockedContact != null) {
                    boolean isSel = blockedContact.isSelected();
                    // The checkbox follows the contact's own selected flag, so its state stays
                    // correct when a view is recycled for another row.
                    holder.checkBox.setChecked(isSel);

                    String myName = blockedContact.getName();
                    String prepend = "";
                    String phone = blockedContact.getGlobalNumber();
                    // A number starting with "00" becomes "+" plus the rest, so "0044123" shows as
                    // "+44123". A number already starting with "+" is shown unchanged. Otherwise a
                    // non-empty country code goes in front: code "44" and number "123" show as
                    // "+44123".
                    if (phone != null && phone.startsWith("00")) {
                        prepend = "+";
                        // replaceFirst takes a regex. "00" matches literally here, and since the
                        // number starts with it, the leading pair is the one removed.
                        phone = phone.replaceFirst("00", "");
                    } else if (phone != null && phone.startsWith("+")) {
                        prepend = "";
                    } else if (blockedContact.getCountryCode() != null && !TextUtils.isEmpty(blockedContact.getCountryCode())) {
                        prepend = "+" + blockedContact.getCountryCode();
                    }
                    // the name, or the number where there is none; under it the number, as for all contacts
                    holder.numberView.setText(myName != null && !TextUtils.isEmpty(myName) ? myName : prepend + phone);
                    holder.nameView.setText(prepend + phone);

                    holder.progress.setVisibility(View.GONE);

                    // When the picture setting is "off" in any letter case, the row index as a
                    // string is passed in place of the stored picture. The name and row index are
                    // passed in both cases.
                    if (blockedContact != null && blockedContact.getShowProfilePic() != null && blockedContact.getShowProfilePic().equalsIgnoreCase("off")) {
                        MainApplication.setInitialsAvatar("" + rowIndex, holder.avatar, 200, 200,
                                holder.letterView, blockedContact.getName(), rowIndex, true);
                    } else {
                        MainApplication.setInitialsAvatar(blockedContact.getProfilePic(), holder.avatar, 200, 200,
                                holder.letterView, blockedContact.getName(), rowIndex, true);
                    }

                    // New listeners are attached on every bind so that a recycled view acts on the
                    // contact it now shows, not the one it was built for.
                    holder.checkBox.setOnClickListener(new ItemSelectionListener(this, blockedContact, holder));
                    holder.rowLayout.setOnClickListener(new ItemSelectionAltListener(this, blockedContact, holder));
                }
                // show a separator where the first letter of the name changes
                if (rowIndex != 0) {
                    // The comparison uses the exact first character and is case-sensitive. "Adam"
                    // after "Alice" stays INVISIBLE, while "Bob" after "Adam" and "adam" after
                    // "Alice" both show the separator. Row 0 never shows one.
                    char prevChar = firstLetter(blockedContacts.get(rowIndex - 1));
                    char thisChar = firstLetter(blockedContact);

                    if (prevChar != thisChar) {
                        holder.separator.setVisibility(View.VISIBLE);
                    } else
                        holder.separator.setVisibility(View.INVISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the space the separator takes.
                    holder.separator.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.statusView.setVisibility(View.GONE);
                holder.badge.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);

                contact = allContacts.get(rowIndex);

                if (contact != null) {
                    String prepend = "";
                    boolean isSel = contact.isSelected();
                    String phone = contact.getGlobalNumber();
                    if (phone != null && phone.startsWith("00")) {
                        prepend = "+";
                        phone = phone.replaceFirst("00", "");
                    } else if (phone != null && phone.startsWith("+")) {
                        prepend = "";
                    } else if (contact.getCountryCode() != null && !TextUtils.isEmpty(contact.getCountryCode())) {
                        prepend = "+" + contact.getCountryCode();
                    }
                    // The formatted number goes under the name, using the same prefix rule as
                    // section 0.
                    holder.nameView.setText(prepend + phone);
                    String myName = contact.getName();
                    if (myName != null && !TextUtils.isEmpty(myName)) {
                        // With a highlight string set, AppUtils.highlightForegroundText writes the
                        // name into numberView with the match marked. refreshLists passes null, so
                        // names from there are set as plain text.
                        if (highlightText != null && !TextUtils.isEmpty(highlightText)) {
                            AppUtils.highlightForegroundText(context, holder.numberView, myName, highlightText);
                        } else {
                            holder.numberView.setText(myName);
                        }
                    } else {
                        holder.numberView.setText(prepend + phone);
                    }

                    holder.progress.setVisibility(View.GONE);

                    if (contact != null && contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off")) {
                        MainApplication.setInitialsAvatar("" + rowIndex, holder.avatar, 200, 200,
                                holder.letterView, contact.getName(), rowIndex, true);
                    } else {
                        MainApplication.setInitialsAvatar(contact.getProfilePic(), holder.avatar, 200, 200,
                                holder.letterView, contact.getName(), rowIndex, true);
                    }

                    holder.checkBox.setChecked(isSel);
                    // Section 1 uses its own pair of listener classes, again rebuilt on every
                    // bind.
                    holder.checkBox.setOnClickListener(new ItemSelectionFlagListener(this, contact, holder));
                    holder.rowLayout.setOnClickListener(new ItemSelectionFlagAltListener(this, contact, holder));
                }
                // show a separator where the first letter of the name changes
                if (rowIndex != 0) {
                    char prevChar = firstLetter(allContacts.get(rowIndex - 1));
                    char thisChar = firstLetter(contact);

                    if (prevChar != thisChar) {
                        holder.separator.setVisibility(View.VISIBLE);
                    } else
                        holder.separator.setVisibility(View.INVISIBLE);
                } else {
                    holder.separator.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Returns '\0' for a null contact or a null or empty name, so two nameless neighbours
         * count as the same letter and get no separator between them.
         */
        private char firstLetter(ContactData c) {
            String name = c == null ? null : c.getName();
            return TextUtils.isEmpty(name) ? '\0' : name.charAt(0);
        }

        @Override
        public View getSectionView(int sectionIndex, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(2130903126, null);
            }
            // Both lookups use outer_header, so they return the same view.
            LinearLayout headerLayout = (LinearLayout) convertView.findViewById(R.id.outer_header);
            LinearLayout headerHackLayout = (LinearLayout) convertView.findViewById(R.id.outer_header);

            TextView addedText = (TextView) convertView.findViewById(R.id.header_text);
            TextView countText = (TextView) convertView.findViewById(R.id.header_count);
            ImageView icon = (ImageView) convertView.findViewById(R.id.group_icon);

            View separatorInner = convertView.findViewById(R.id.header_separator);

            // Everything starts hidden, and a section's header shows only when its list has rows.
            // An empty section therefore gets no title or count.
            separatorInner.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            headerHackLayout.setVisibility(View.GONE);
            addedText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);

            if (sectionIndex == 0) {
                // Counts read the activity's fields rather than the adapter's. refreshLists hands
                // the adapter those same list objects.
                if (ProfileActivity2.this.blockedContacts.size() > 0) {
                    addedText.setText("Blocked Contacts");
                    countText.setText("" + ProfileActivity2.this.blockedContacts.size());
                    icon.setBackgroundResource(2130839074);
                    headerLayout.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    addedText.setVisibility(View.VISIBLE);
                    countText.setVisibility(View.VISIBLE);
                    separatorInner.setVisibility(View.VISIBLE);
                }
            } else {
                if (ProfileActivity2.this.allContacts.size() > 0) {
                    addedText.setText("All Contacts");
                    countText.setText("" + ProfileActivity2.this.allContacts.size());
                    icon.setBackgroundResource(2130839002);
                    headerLayout.setVisibility(View.VISIBLE);
                    addedText.setVisibility(View.VISIBLE);
                    icon.setVisibility(View.GONE);
                    countText.setVisibility(View.VISIBLE);
                    separatorInner.setVisibility(View.VISIBLE);
                }
            }
            // Returns the outer_header view found inside convertView, not convertView itself.
            return headerLayout;
        }
    }

    /**
     * Asks for confirmation only when at least one row is selected. On confirm, ReloadCallback2
     * starts UnblockTask; otherwise it reloads the lists. Both paths zero selectedCount. With
     * nothing selected, only a toast shows.
     */
    private void confirmClearAll() {
        if (selectedCount > 0) {
            ConfirmationDialog dialog = new ConfirmationDialog(this, AppUtils.getStringResource(this, 2131165502), AppUtils.getStringResource(this, 2131165509),
                    AppUtils.getStringResource(this, 2131166959), AppUtils.getStringResource(this, 2131166242), new ReloadCallback2(this));
            dialog.show();
        } else {
            Toast.makeText(this, AppUtils.getStringResource(this, 2131166567), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs both database passes off the UI thread, with the progress dialog shown before and
     * closed after on the UI thread. An AsyncTask instance can execute only once, so
     * startUnblockTask replaces a finished one.
     */
    private class UnblockTask extends AsyncTask<Boolean, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress();
        }

        @Override
        protected Boolean doInBackground(Boolean... actions) {
            boolean result = false;
            // The first result is overwritten, so the value returned, which decides finish(), is
            // the one from unblockAllBlocked.
            result = unblockSelected();
            result = unblockAllBlocked();
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            dismissProgress();
            // Reloads from the database so the list shows the new block states before the screen
            // may close.
            refreshLists();
            if (result) {
                finish();

            }
        }
    }

    /**
     * Walks the full contact list and, for each selected entry, marks the number blocked and
     * wall-blocked. Returns the setBlocked result for the last selected entry, or false when the
     * list is null or empty or nothing is selected.
     */
    public boolean unblockSelected() {
        boolean result = false;
        ContactData selectedContact = null;
        ChatDatabase chatDb = MainApplication.getDatabase(this);
        if (allContacts != null && allContacts.size() > 0) {
            for (ContactData contact : allContacts) {
                if (contact.isSelected()) {
                    selectedContact = contact;
                    result = chatDb.setBlocked(selectedContact.getNumber(), true);
                    chatDb.setContactWallBlocked(selectedContact.getNumber(), true);
                }
            }
        }
        finish();
        return result;

    }

    private class FinishTask extends AsyncTask<Boolean, Void, Boolean> {

        ProfileActivity2 activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activity.showProgress();
        }

        @Override
        protected Boolean doInBackground(Boolean... actions) {
            return activity.unblockSelected();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            activity.dismissProgress();
            activity.refreshLists();
            if (!result) {
                Toast.makeText(activity, AppUtils.getStringResource(activity, 2131165604), Toast.LENGTH_SHORT).show();
            } else {
                activity.finish();
            }
        }
    }

    /**
     * For each selected blocked contact, sets blocked to true, then to false, then clears
     * wall-blocked, so the number ends unblocked. Returns the first setBlocked result for the last
     * selected entry, or false when nothing is selected.
     */
    public boolean unblockAllBlocked() {
        boolean result = false;
        ContactData selectedContact = null;
        ChatDatabase chatDb = MainApplication.getDatabase(this);

        if (blockedContacts != null && blockedContacts.size() > 0) {
            for (ContactData contact : blockedContacts) {
                if (contact.isSelected()) {
                    selectedContact = contact;
                    result = chatDb.setBlocked(selectedContact.getNumber(), true);
                    chatDb.setBlocked(selectedContact.getNumber(), false);
                    chatDb.setContactWallBlocked(selectedContact.getNumber(), false);
                }
            }
        }
        return result;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open progress dialog so it does not outlive the activity.
        dismissProgress();
        // Tasks are cancelled and cleared here, including one still running.
        if (unblockSelectedTask != null) {
            unblockSelectedTask.cancel(true);
            unblockSelectedTask = null;
        }
        if (unblockTask != null) {
            unblockTask.cancel(true);
            unblockTask = null;
        }

        // Detaches the row views from the list without triggering a layout pass.
        if (listView != null)
            listView.removeAllViewsInLayout();

        emptyView = null;
        blockedCountView = null;
        searchEdit = null;
        searchLayout = null;
    }

    /**
     * A finished task is dropped and replaced, a task not yet started is executed, and a running
     * one is left alone. A second request during a pass therefore starts nothing.
     */
    final void startUnblockTask() {
        if (unblockTask != null && unblockTask.getStatus() == AsyncTask.Status.FINISHED) {
            unblockTask.cancel(true);
            unblockTask = null;
        }
        if (unblockTask == null) {
            unblockTask = new UnblockTask();
        }
        if (unblockTask != null && unblockTask.getStatus() != AsyncTask.Status.RUNNING) {
            unblockTask.execute();
        }
    }

    /**
     * hasBlocked's strings override hasAll's when both are set. With neither set, the dialog opens
     * with an empty title and message. When both kinds are selected, the task starts with no
     * dialog. With nothing selected, only a toast shows.
     */
    private void confirmUnblockAll() {
        if (selectedCount > 0) {
            String title = "";
            String message = "";

            if (hasAll) {
                title = AppUtils.getStringResource(this, 2131166861);
                message = AppUtils.getStringResource(this, 2131166866);
            }

            if (hasBlocked) {
                title = AppUtils.getStringResource(this, 2131165500);
                message = AppUtils.getStringResource(this, 2131165509);
            }

            if (hasBlocked && hasAll) {
                startUnblockTask();
            } else {
                final ConfirmationDialog dialog = new ConfirmationDialog(this, title, message,
                        AppUtils.getStringResource(this, 2131166959), AppUtils.getStringResource(this, 2131166242), new ResultCallbackImpl(this));
                dialog.show();
            }
        } else {
            Toast.makeText(this, AppUtils.getStringResource(this, 2131166575), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Hides the keyboard tied to searchEdit before the screen closes.
            case android.R.id.home:
                AppUtils.hideKeyboard(context, searchEdit);
                finish();
                break;
            case R.id.group_profile_delete:
                confirmUnblockAll();
                break;
            default:
                break;
        }
        // Every case falls through to super, so its return value is what the framework receives.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(2131689477, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Child views of one row, found once at inflation and kept as the row's tag. Only this
     * activity can create it.
     */
    static class ContactViewHolder {
        CheckBox checkBox;
        private ImageView avatar;
        private ImageView badge;
        private TextView numberView;
        private TextView letterView;
        private TextView nameView;
        private TextView statusView;
        private ProgressBar progress;
        private LinearLayout rowLayout;
        private View separator;

        private ContactViewHolder() {
        }
    }

    @Override
    public void onClick(View v) {
        // The bottom button and the toolbar back button both route here by view id.
        switch (v.getId()) {
            case R.id.block_btn:
                confirmClearAll();
                break;

            case R.id.rlHomeButton:
                finish();
                break;
        }
    }

    /**
     * Cancels the dialog only if it is showing, and drops the reference whenever one is held so
     * that showProgress builds a new one. With no dialog held, it does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void showProgress() {
        // Closes any earlier dialog first so that at most one is held at a time.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(AppUtils.getStringResource(this, 2131166084));
        progressDialog.show();
    }

    /**
     * Builds the custom toolbar. Its back button is handled by the rlHomeButton case in onClick,
     * which closes the screen.
     */
    private void setupHeader() {
        View headerView = LayoutInflater.from(this).inflate(2130903434, null);
        setToolbarContent(headerView);
        LinearLayout backButton = (LinearLayout) headerView.findViewById(R.id.rlHomeButton);
        backButton.setOnClickListener(this);
        TextView headTextView = (TextView) headerView.findViewById(R.id.txtTitle);
        headTextView.setText(AppUtils.getStringResource(this, 2131165891));
    }
}
