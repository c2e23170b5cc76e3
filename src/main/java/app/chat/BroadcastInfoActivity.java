/*
 * Shows the details of one broadcast list and lets the user rename it, open its media and
 * documents, and manage its recipients. onCreate reads the broadcast and recipient ids from the
 * launching intent and drops ids that have no stored contact. It writes the pruned list, and
 * possibly a default name, back to ChatDatabase, then fills the header, the recipient list and the
 * document count. MediaLoadTask gathers image thumbnails off the main thread from the mediaItems
 * loaded in onCreate. Tapping a recipient goes through RecipientItemClickListener to
 * showContactDialog, whose options hand work to small listener classes that hold a reference back
 * to this activity. Back, home and the single-chat option all finish every activity registered in
 * AppUtils.activityGroupFive, which onCreate joins.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the toolbar back container, media icon, documents row, name edit
 * icon and edit-recipients row, all dispatched in onClick by view id.
 */
public class BroadcastInfoActivity extends BaseActivity implements View.OnClickListener, AppConstants {
    /**
     * Holds the recipients whose ids resolved to a stored contact, in id order; it backs
     * recipientAdapter, and the list positions passed to showContactDialog and
     * confirmRemoveContact index into it.
     */
    ArrayList<ContactData> recipients = new ArrayList<ContactData>();
    EditText nameInput;
    TextView countText;
    ContactData currentContact;
    RecipientAdapter recipientAdapter;
    TextView titleText;
    ChatDatabase chatDb;
    /**
     * recipientIds starts as the comma-separated id extra and is rewritten in onCreate without the
     * ids that have no stored contact; that pruned value is what gets passed to BroadcastData.
     */
    String recipientIds, broadcastId, contactNumber, createdDate, contactName;
    private MenuItem searchMenuItem, callMenuItem, editMenuItem;
    private Typeface boldFont, regularFont;
    private ExpandableHeightListView recipientList;
    private LinearLayout mediaLayout, docsLayout, mediaContainer, editRecipientsLayout;
    private ImageView editIcon, attachIcon, docsIcon;
    private TextView docsLabel, mediaCount, mediaTitle, docsCount, createdText;
    private List<ChatData> mediaItems = new ArrayList<ChatData>();
    /**
     * Filled with the recipient's name by confirmRemoveContact through String.format.
     */
    final String deleteConfirmFormat = "Do you want delete %s contact from broadcast?";
    /**
     * True while the name EditText is shown in place of the title; onClick uses it to choose
     * between entering edit mode and saving.
     */
    private boolean editing = false;
    private ScrollView scrollView;
    private List<ChatData> documents = new ArrayList<ChatData>();
    /**
     * SingleChatClickListener uses this as the action of the intent it sends with sendBroadcast,
     * not as a component to start.
     */
    public String chatScreenClassName = "com.galsano.gwc.Appmainfragment";
    /**
     * Stays 0 until showContactDialog first runs, then becomes 1; RecipientItemClickListener opens
     * a dialog unconditionally while it is 0.
     */
    int dialogOpened = 0;
    Dialog contactDialog;
    /**
     * Set by confirmRemoveContact so that a second confirmation cannot open while it is true.
     */
    boolean dialogShowing = false;
    /**
     * Image file paths gathered by MediaLoadTask on its worker thread and read in onPostExecute,
     * which runs after the background work has finished.
     */
    ArrayList<String> mediaPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar();
        resetTitle(true);
        // Joining the shared group lets the back, home and single-chat paths close this screen
        // together with the others in it.
        AppUtils.activityGroupFive.add(this);
        chatDb = MainApplication.getDatabase(this);
        regularFont = AppUtils.getAvenirMediumTypeface(this);
        boldFont = AppUtils.getAvenirRomanTypeface(this);
        titleText = (TextView) findViewById(R.id.title_info_broadcast);
        titleText.setTypeface(regularFont);
        nameInput = (EditText) findViewById(R.id.broadcast_name_input);
        createdText = (TextView) findViewById(R.id.created_text_broadcast);
        editIcon = (ImageView) findViewById(R.id.broadcast_name_edit_icon);
        countText = (TextView) findViewById(R.id.broadcast_number_text);
        countText.setTypeface(boldFont);
        editRecipientsLayout = (LinearLayout) findViewById(R.id.edit_recipients_layout);
        editRecipientsLayout.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        recipientList = (ExpandableHeightListView) findViewById(R.id.broad_recipient_listview);
        recipientList.setExpanded(true);
        mediaLayout = (LinearLayout) findViewById(R.id.media_layout);
        mediaContainer = (LinearLayout) findViewById(R.id.media_container);
        attachIcon = (ImageView) findViewById(R.id.media_icon);
        attachIcon.setOnClickListener(this);
        mediaTitle = (TextView) findViewById(R.id.media_title);
        mediaTitle.setTypeface(boldFont);
        mediaCount = (TextView) findViewById(R.id.broadcast_media_total_text);
        scrollView = (ScrollView) findViewById(R.id.groupScrollView);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.smoothScrollTo(0, 0);
        docsLayout = (LinearLayout) findViewById(R.id.group_doc_layout);
        docsLayout.setOnClickListener(this);
        docsCount = (TextView) findViewById(R.id.docs_count);
        docsLabel = (TextView) findViewById(R.id.docs_title);
        docsLabel.setTypeface(boldFont);
        docsIcon = (ImageView) findViewById(R.id.docs_icon);
        Intent intent = getIntent();
        contactNumber = intent.getStringExtra("contactNumber");
        contactName = intent.getStringExtra("contactName");
        broadcastId = intent.getStringExtra("toUandMeId");
        recipientIds = intent.getStringExtra("bcUandMeId");
        ArrayList<String> finalUids = new ArrayList<String>();
        List<String> bils = new ArrayList<String>();
        // Arrays.asList gives a fixed-size list, so removals go to the copy in bils; removing from
        // ids would throw UnsupportedOperationException.
        List<String> ids = Arrays.asList(recipientIds.split(","));
        bils.addAll(ids);
        // Drop ids that have no matching contact
        for (int i = 0; i < ids.size(); i++) {
            currentContact = chatDb.getContactByUandMeId(ids.get(i));
            if (currentContact == null) {
                bils.remove(ids.get(i));
            }
        }
        // Example: ids a,b,c where b has no contact leave bils as a,c, which is rejoined into
        // recipientIds and then saved by updateBroadcastUids.
        recipientIds = AppUtils.joinWithComma(bils);
        // When the layout's title still holds placeholder text containing Recipients, a default
        // name is built from the recipients_title string plus the pruned count. That name is shown
        // and stored as the broadcast name; the shown title is replaced with contactName further
        // down.
        if (titleText.getText().toString().contains("Recipients")) {
            titleText.setText(AppUtils.getStringResource(this, R.string.recipients_title) + bils.size());
            nameInput.setText("" + titleText.getText().toString());
            chatDb.updateBroadcastNames(broadcastId, ChatHelper.capitalize(titleText.getText().toString()));
        }
        chatDb.updateBroadcastUids(broadcastId, recipientIds);
        mediaItems = chatDb.getChatMessagesBefore(broadcastId, -1L, ChatType.CHAT_BROADCAST.toString());
        // Each pass overwrites the label, so it ends with the date of the last message in the
        // returned list; with no messages, createdDate stays null and the label keeps its layout
        // text.
        for (int i = 0; i < mediaItems.size(); i++) {
            createdDate = DateUtils.formatRelativeDateTime(mediaItems.get(i).getDate());
            createdText.setText("Created " + createdDate);
        }
        // The preference stored under the broadcast id is used only when a message date formats to
        // an empty string; a null createdDate skips this branch.
        if (createdDate != null && createdDate.equals("")) {
            String mdate = AppUtils.getStringPrefSafe(this, broadcastId);
            createdText.setText("Created "+ DateUtils.formatRelativeDateTime(mdate));
        }
        // Starts the thumbnail task before the recipients are rebuilt; the task reads mediaItems,
        // which is already set at this point.
        loadMediaThumbnails();
        recipients.clear();
        ArrayList<String> finalUs = new ArrayList<String>();

        // Looks up each pruned id a second time; contacts are added in id order, and any lookup
        // that returns null is skipped.
        List<String> bls = Arrays.asList(recipientIds.split(","));


        for (int i = 0; i < bls.size(); i++) {
            ContactData c = chatDb.getContactByUandMeId(bls.get(i));
            if (c != null) {
                recipients.add(c);
            }

        }

        titleText.setText(ChatHelper.capitalize(contactName));
        nameInput.setText("" + titleText.getText().toString());
        // Shows the recipient count against a fixed 500, for example 3/500.
        countText.setText(recipients.size() + "/500");
        recipientAdapter = new RecipientAdapter(this, recipients);
        recipientList.setAdapter(recipientAdapter);
        nameInput.setOnKeyListener(new BroadcastKeyListener(this));
        recipientList.setOnItemClickListener(new RecipientItemClickListener(this));
        documents = chatDb.getDocumentMessages(broadcastId, MessageType.DOC.toString());
        // When documents is null, the count and the icon keep their layout state.
        if (documents != null) {
            docsCount.setText("" + documents.size());
            if (documents.size() > 0) {
                docsIcon.setVisibility(View.VISIBLE);
                // The label changes to Files only when at least one document exists; an empty list
                // only hides the icon.
                docsLabel.setText("Files");
            } else {
                docsIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs collectImagePaths on a worker thread and then showMediaThumbnails on the main thread;
     * the String result is always null and carries nothing.
     */
    private class MediaLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return collectImagePaths(strings);
        }

        @Override
        protected void onPostExecute(String s) {
            showMediaThumbnails(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears earlier results on the main thread first, so a rerun does not add duplicate
            // paths or thumbnails.
            mediaPaths.clear();
            mediaContainer.removeAllViews();
        }

        /**
         * Ignores its arguments and reads mediaItems directly. Each item whose media type is IMAGE
         * yields a path under the app directory, in Media/Images/Sent for items marked compose and
         * in Media/Images otherwise, with the message text as the file name.
         */
        protected String collectImagePaths(String... params) {
            for (int i = 0; i < mediaItems.size(); i++) {
                ChatData md = mediaItems.get(i);
                String imagePath = null;
                String mediaDir = ChatHelper.getDirectoryPath(BroadcastInfoActivity.this);
                String attachedFilePath;
                boolean compose = md.isCompose();
                if (compose == true) {
                    attachedFilePath = mediaDir + "/Media/Images/Sent/" + md.getMessage();
                } else {
                    attachedFilePath = mediaDir + "/Media/Images/" + md.getMessage();
                }
                if (md.getMediaType().equals(MessageType.IMAGE.toString())) {
                    imagePath = attachedFilePath;
                }
                if (imagePath != null) {
                    mediaPaths.add(imagePath);
                }
            }
            return null;
        }

        @SuppressLint("InflateParams")
        protected void showMediaThumbnails(String params) {
            super.onPostExecute(params);
            // onDestroy nulls mediaContainer, so a task that finishes after the activity is
            // destroyed stops here.
            if (mediaContainer == null) {
                return;
            }
            if (mediaPaths.size() > 0) {
                mediaLayout.setVisibility(View.VISIBLE);
                mediaTitle.setText(AppUtils.getStringResource(BroadcastInfoActivity.this, R.string.media_text));
                mediaCount.setText("" + mediaPaths.size());
                // The count shows every image, but at most five thumbnails are inflated: 8 paths
                // give a count of 8 and 5 thumbnails.
                int limit = mediaPaths.size() > 5 ? 5 : mediaPaths.size();
                for (int i = 0; i < limit; i++) {
                    View stubView = LayoutInflater.from(BroadcastInfoActivity.this).inflate(R.layout.media_thumb_item, null);
                    ImageView mediaView = (ImageView) stubView.findViewById(R.id.thumb_image);
                    // Glide is bound to the application context, so these loads are not tied to
                    // this activity's lifecycle.
                    Glide.with(getApplicationContext()).load(new File(mediaPaths.get(i))).into(mediaView);
                    mediaContainer.addView(stubView);
                }
            } else {
                mediaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh dialog on each call and stores it in contactDialog for
     * RecipientItemClickListener to check. The contact is fetched again by the recipient's number.
     * The four options are bound to listeners that receive this activity plus either that contact
     * or the list position, and the number row is reused as the Remove From Broadcast option.
     */
    protected void showContactDialog(final int position) {
        contactDialog = new Dialog(this);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contactDialog.setContentView(R.layout.recipient_item_dropdown);
        dialogOpened = 1;
        TextView title = (TextView) contactDialog.findViewById(R.id.contact_title);
        title.setTypeface(regularFont);
        TextView message = (TextView) contactDialog.findViewById(R.id.contact_option_message_text);
        message.setTypeface(regularFont);
        TextView call = (TextView) contactDialog.findViewById(R.id.contact_option_call_text);
        call.setTypeface(regularFont);
        TextView profile = (TextView) contactDialog.findViewById(R.id.contact_option_profile_text);
        profile.setTypeface(regularFont);
        TextView number = (TextView) contactDialog.findViewById(R.id.contact_number);
        number.setTypeface(regularFont);
        number.setVisibility(View.VISIBLE);
        View numberDivider = contactDialog.findViewById(R.id.number_divider);
        ImageView photoView = (ImageView) contactDialog.findViewById(R.id.contact_photo);
        TextView extra = (TextView) contactDialog.findViewById(R.id.contact_photo_extra_number);
        numberDivider.setVisibility(View.VISIBLE);
        contactDialog.show();
        final ContactData contact = chatDb.getContactByNumber(recipients.get(position).getNumber());
        title.setText(recipients.get(position).getName());
        loadContactAvatar(contact, photoView, extra);
        message.setText("Message");
        call.setText("Call");
        profile.setText("View Profile");
        number.setText("Remove From Broadcast");
        // The country code is read once and handed to CallClickListener, which prefixes it to the
        // number.
        final String countryCode = contact.getCountryCode();
        message.setOnClickListener(new SingleChatClickListener(this, contact));
        call.setOnClickListener(new CallClickListener(this, countryCode, contact));
        profile.setOnClickListener(new ContactOpenClickListener(this, contact));
        number.setOnClickListener(new RecipientClickListener(this, position));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.profileinfo_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        searchMenuItem = menu.findItem(R.id.profileinfo_menu_search);
        callMenuItem = menu.findItem(R.id.profileinfo_menu_more);
        editMenuItem = menu.findItem(R.id.group_info_menu_edit);
        searchMenuItem.setVisible(false);
        callMenuItem.setVisible(false);
        editMenuItem.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button finishes every activity in the group, this one included, before the
            // super call.
            case android.R.id.home:
                for (Activity a : AppUtils.activityGroupFive) {
                    a.finish();
                }
                break;
            // Opens BroadcastData with the same four extras as the edit-recipients row;
            // recipientIds here is the pruned list.
            case R.id.group_info_menu_edit:
                Intent intent = new Intent(BroadcastInfoActivity.this, BroadcastData.class);
                intent.putExtra("toUandMeId", broadcastId);
                intent.putExtra("bcUandMeId", recipientIds);
                intent.putExtra("contactName", contactName);
                intent.putExtra("contactNumber", contactNumber);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("InflateParams")
    private void setupToolbar() {
        View custom = LayoutInflater.from(this).inflate(R.layout.toolbar_title, null);
        setToolbarContent(custom);
        LinearLayout backContainer = (LinearLayout) custom.findViewById(R.id.toolbar_back_container);
        backContainer.setOnClickListener(this);
        TextView title = (TextView) custom.findViewById(R.id.toolbar_title1);
        TextView excess_text = (TextView) custom.findViewById(R.id.toolbar_excess_text);
        ImageView backIcon = (ImageView) custom.findViewById(R.id.toolbar_back_button);
        title.setText(AppUtils.getStringResource(this, R.string.title_info_broadcast));
        excess_text.setVisibility(View.GONE);
        backIcon.setImageResource(R.drawable.back_arrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the whole group rather than only this screen.
            case R.id.toolbar_back_container:
                AppUtils.doNothing(this);
                for (Activity a : AppUtils.activityGroupFive) {
                    a.finish();
                }
                break;
            case R.id.media_icon:
                Intent intent = new Intent(this, MediaPickerActivity.class);
                intent.putExtra("myUandMeId", ChatHelper.getMasterChatPath(this));
                intent.putExtra("toUandMeId", broadcastId);
                startActivity(intent);
                break;
            // With no documents, the row is made unclickable, so later taps on it are no longer
            // delivered here.
            case R.id.group_doc_layout:
                if (documents != null && documents.size() > 0) {
                    Intent groupDocIntent = new Intent(this, ContactDocumentsActivity.class);
                    groupDocIntent.putExtra("id", broadcastId);
                    startActivity(groupDocIntent);
                } else {
                    docsLayout.setClickable(false);
                    docsLayout.setFocusable(false);
                }
                break;
            // The same icon both enters edit mode and saves; an empty name shows a toast and
            // leaves edit mode on. The keyboard is hidden in every case.
            case R.id.broadcast_name_edit_icon:
                if (!editing)
                    enterEditMode();
                else {
                    if (!nameInput.getText().toString().equals(""))
                        saveBroadcastName();
                    else
                        Toast.makeText(this, "Broadcast name cannot be empty", Toast.LENGTH_LONG).show();
                }
                AppUtils.hideKeyboard(this, nameInput);
                break;
            case R.id.edit_recipients_layout:
                Intent recipientsIntent = new Intent(BroadcastInfoActivity.this, BroadcastData.class);
                recipientsIntent.putExtra("toUandMeId", broadcastId);
                recipientsIntent.putExtra("bcUandMeId", recipientIds);
                recipientsIntent.putExtra("contactName", contactName);
                recipientsIntent.putExtra("contactNumber", contactNumber);
                startActivity(recipientsIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the title for the EditText, seeds it with the current title, and turns the icon into a
     * save icon.
     */
    private void enterEditMode() {
        editing = true;
        titleText.setVisibility(View.GONE);
        nameInput.setVisibility(View.VISIBLE);
        nameInput.setText("" + titleText.getText().toString());
        editIcon.setImageResource(R.drawable.save_icon);
    }

    /**
     * Reverses enterEditMode, then stores the capitalized name in contactName so later
     * BroadcastData intents carry it. It also writes the name to the database and passes it to
     * AppUtils.broadcastUserUpdate, while the title itself shows the text as typed.
     */
    private void saveBroadcastName() {
        editing = false;
        nameInput.setVisibility(View.GONE);
        editIcon.setImageResource(R.drawable.edit_icon);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("" + nameInput.getText().toString());
        contactName = ChatHelper.capitalize(titleText.getText().toString());
        chatDb.updateBroadcastNames(broadcastId, ChatHelper.capitalize(titleText.getText().toString()));
        AppUtils.broadcastUserUpdate(BroadcastInfoActivity.this, broadcastId, ChatHelper.capitalize(titleText.getText().toString()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the flag in step with the shown views so the next tap on the edit icon acts on the visible mode.
        editing = titleText.getVisibility() != View.VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes every grouped activity, and the key event is then still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.doNothing(this);
            for (Activity a : AppUtils.activityGroupFive) {
                a.finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Guarded by dialogShowing so repeated taps do not stack dialogs. The dialog cannot be
     * dismissed by touching outside it. Cancel and Remove are handled by DismissOnClickListener2
     * and RecipientRemoveListener, which receive the dialog and, for Remove, the list position.
     */
    public void confirmRemoveContact(final int position) {
        if (dialogShowing) {
            return;
        } else {
            dialogShowing = true;
            final Dialog d = new Dialog(this);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.dropdown_info);
            // The width wraps its content when the device flag is set and fills the screen
            // otherwise; the window background is made transparent.
            if (AppUtils.isDeviceFlagSet(this)) {
                d.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                d.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            d.setCanceledOnTouchOutside(false);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView removeButton = (TextView) d.findViewById(R.id.remove_button);
            TextView cancelButton = (TextView) d.findViewById(R.id.cancel_button);
            // This local titleText hides the activity field of the same name and refers to the
            // dialog's title.
            TextView titleText = (TextView) d.findViewById(R.id.title_text);
            titleText.setText(String.format(deleteConfirmFormat, recipients.get(position).getName()));
            cancelButton.setOnClickListener(new DismissOnClickListener2(this, d));
            removeButton.setOnClickListener(new RecipientRemoveListener(this, position, d));
            d.show();
        }
    }

    /**
     * Starts MediaLoadTask only when there is at least one message; the array of message strings
     * is passed, but collectImagePaths reads mediaItems itself.
     */
    private void loadMediaThumbnails() {
        int index = 0;
        String[] paths = new String[mediaItems.size()];
        for (ChatData md : mediaItems) {
            paths[index] = md.getMessage();
            index++;
        }
        if (paths.length > 0) {
            new MediaLoadTask().execute(paths);
        }
    }

    /**
     * Binds ContactData rows, reusing row views through a ViewHolder stored under the
     * contact_widget_holder tag key.
     */
    public class RecipientAdapter extends ArrayAdapter<ContactData> {
        private List<ContactData> contacts;
        private LayoutInflater inflater;

        public RecipientAdapter(Context context, List<ContactData> contacts) {
            super(context, 0, contacts);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null list becomes an empty one for the lookups in getView, while the list passed
            // to super is the original.
            this.contacts = contacts == null ? new ArrayList<ContactData>() : contacts;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_item_group, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.contact_widget_holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.contact_widget_holder);
            }
            holder.nameView.setTypeface(regularFont);
            holder.statusView.setTypeface(boldFont);
            ContactData contact = contacts.get(position);
            if (contact != null) {
                String name = contact.getName();
                // An empty name falls back to a plus sign and the country code followed by the
                // number, or just the number when the country code is empty.
                String code = "";
                if (contact.getCountryCode() != null && !TextUtils.isEmpty(contact.getCountryCode())) {
                    code = "+" + contact.getCountryCode();
                }
                if (name == null || TextUtils.isEmpty(name)) {
                    holder.nameView.setText(code + contact.getNumber());
                } else {
                    holder.nameView.setText(contact.getName());
                }
                // A suggested contact always shows its number, plus the stored suggested name when
                // one exists: code 44, number 7700 and name X give +447700 | X.
                if (chatDb.isSuggested(contact.getNumber())) {
                    String suggestedName = chatDb.getContactName2(contact.getNumber());
                    holder.nameView.setText(code + contact.getNumber());
                    if (suggestedName != null) {
                        holder.nameView.append(" | " + suggestedName);
                    }
                }
                if (contact.getStatusMessage() != null && contact.getStatusMessage().length() > 0) {
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(contact.getStatusMessage());
                } else {
                    // With no status message, the status preview image is hidden and a default
                    // status string is shown instead.
                    holder.photoView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.VISIBLE);
                    holder.statusView.setText(AppUtils.getStringResource(getApplicationContext(), R.string.status_thanos_message));
                }

                String avatarUrl = contact.getAvatarUrl();
                // Skips loading when the URL is null, empty or only the storage prefix.
                if (avatarUrl != null && !avatarUrl.equals("https://storage.media.example/Storage//") && !avatarUrl.equals("")) {
                    // Collapse a doubled storage prefix and add it when missing
                    String avatarUrl1 = contact.getAvatarUrl().replace("https://storage.media.example/Storage//https://storage.media.example/Storage//", "https://storage.media.example/Storage//");
                    String avatarUrl2 = avatarUrl1.contains("https://storage.media.example/Storage//") ? avatarUrl1 : "https://storage.media.example/Storage//" + avatarUrl1;
                    holder.photoView.setVisibility(View.VISIBLE);
                    // Loads a 100 by 100 bitmap; ImageLoadListener6 is given the holder for this
                    // row.
                    Glide.with(getApplicationContext())
                            .load(avatarUrl2)
                            .asBitmap()
                            .override(100, 100)
                            .listener(new ImageLoadListener6(this, holder))
                            .into(holder.photoView);
                } else {
                    holder.photoView.setVisibility(View.GONE);
                }
                holder.avatarView.setPadding(5, 5, 5, 5);
                // The contact's avatar goes into avatarView, with numberView passed as the text
                // view for loadContactAvatar.
                loadContactAvatar(contact, holder.avatarView, holder.numberView);
                holder.extraView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Caches the row's seven child views so getView looks them up once per inflated row.
     */
    static class ViewHolder {
        ImageView avatarView, badgeView, photoView;
        TextView nameView, statusView, numberView, extraView;

        public ViewHolder(View v) {
            avatarView = (ImageView) v.findViewById(R.id.contact_photo_preview);
            nameView = (TextView) v.findViewById(R.id.contact_item_name);
            statusView = (TextView) v.findViewById(R.id.contact_item_status);
            numberView = (TextView) v.findViewById(R.id.contact_item_number);
            extraView = (TextView) v.findViewById(R.id.contact_item_extra_number);
            badgeView = (ImageView) v.findViewById(R.id.contact_item_badge);
            photoView = (ImageView) v.findViewById(R.id.contact_status_preview);
        }
    }

    private void loadContactAvatar(ContactData contact, ImageView photoView, TextView extraView) {
        // noBorder is false only when showProfilePic equals false ignoring case, and true when it
        // is null or anything else.
        boolean noBorder = contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("false") ? false : true;
        if (contact.getProfilePic() != null && contact.getProfilePic().length() > 0) {
            // Both branches make the same call, sizing the avatar at 200 by 200.
            MainApplication.setInitialsAvatar(contact.getProfilePic(), photoView, 200, 200, extraView, contact.getName(), 2, noBorder);
        } else {
            MainApplication.setInitialsAvatar(contact.getProfilePic(), photoView, 200, 200, extraView,
                    contact.getName(), 2, noBorder);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_info_activity;
    }

    @Override
    protected void onDestroy() {
        // Clears the recipient rows and drops view references after super.onDestroy.
        super.onDestroy();
        if (recipientList != null) {
            recipientList.removeAllViewsInLayout();
        }
        editIcon = null;
        attachIcon = null;
        docsIcon = null;
        titleText = null;
        createdText = null;
        countText = null;
        mediaTitle = null;
        docsCount = null;
        docsLabel = null;
        mediaCount = null;
        nameInput = null;
        mediaContainer = null;
        editRecipientsLayout = null;
        docsLayout = null;
    }
}
