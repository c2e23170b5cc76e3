/*
 * Shows a channel's details screen and lets the user mute it, switch its notifications, browse its
 * shared images and documents, or leave it. onCreate loads the channel record from ChatDatabase by
 * the id passed in the intent, fills the header, clears a mute whose expiry has passed, and builds
 * up to five image thumbnails. Mute state lives on the ProductDetails record in four fields:
 * featured is the mute flag, iconUrl the chosen duration key, coverUrl the expiry in epoch
 * milliseconds and free the notifications-on flag, and each change is also written to the
 * database. The mute dialog's option views are kept in fields so that onClick and
 * MuteDurationListener can read and change them. Leaving runs LeaveChannelTask, which posts a
 * LeaveChannel request off the main thread and closes the screen on success.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for the mute dialog's rows, so all of them are
 * routed through onClick by view id.
 */
public class ChannelInfoActivity extends BaseActivity implements AppConstants,
        View.OnClickListener {
    private TextView nameView, createdByView, ownerView, sharedMediaLabel,
            mediaCountView, descriptionView, fileCountView, filesLabel,
            messageButton;
    /**
     * Shows the formatted mute expiry and is visible only while a mute is active; it is
     * package-visible so MuteDurationListener and MuteDismissListener can update it.
     */
    TextView muteStatusView;
    /**
     * channelId comes from the intent extra "channelId" and keys every database call here; the
     * helper listeners read it directly.
     */
    public String channelId, userId, imageUrl, createdDate;
    private Typeface nameTypeface, labelTypeface;
    private ImageView avatarView, badgeView, filesIcon;
    /**
     * Switched to the subscribed drawable while muted and to unsubscribed after unmuting, here and
     * in the helper listeners.
     */
    ImageView muteIcon;
    /**
     * Ids of the channel's image messages; their full count is shown as the media total even when
     * fewer thumbnails are built.
     */
    private List<String> mediaIds;
    private LinearLayout sharedMediaSection, thumbnailContainer,
            mediaMoreLayout, filesLayout, sharedMediaLayout, muteLayout;
    /**
     * Paths of thumbnails already added; its size is what caps loadSharedMedia's loop at five.
     */
    ArrayList<String> thumbnailPaths = new ArrayList<>();
    Context context;
    /**
     * Document messages of this channel; only a non-empty list lets the files row open the
     * document list.
     */
    private List<ChatData> files = new ArrayList<>();
    /**
     * Assigned in initViews before any other use; LeaveCallback and the mute listeners reach the
     * database through this field.
     */
    ChatDatabase chatStore;
    /**
     * Null when no stored channel matches channelId; otherwise it carries the mute state in
     * featured, iconUrl, coverUrl and free.
     */
    ProductDetails channel;
    private MenuItem muteMenuItem, mentionMenuItem;
    /**
     * Holds the channel's title string, which onPrepareOptionsMenu compares with "true" to decide
     * whether the leave item is shown.
     */
    private String isMuted;
    /**
     * Reassigned each time showMuteDialog runs, so they always point at the latest dialog;
     * selectMuteOption keeps one of them selected and MuteDurationListener reads which one is.
     */
    ImageView twoHourOption, eightHourOption, weekOption, yearOption;
    /**
     * Assigned only in showMuteDialog, so the notifications-toggle case in onClick depends on the
     * dialog having been opened first.
     */
    private ImageView muteToggle;
    /**
     * Shared by LeaveChannelTask's steps: it is created before the request is sent, then dismissed
     * and cleared when the result arrives.
     */
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before setupHeader, which reads it to look up the title string.
        context = ChannelInfoActivity.this;
        // Both typefaces are loaded before initViews, which applies them to the name and label
        // views.
        nameTypeface = AppUtils
                .getAvenirMediumTypeface(ChannelInfoActivity.this);
        labelTypeface = AppUtils
                .getAvenirRomanTypeface(ChannelInfoActivity.this);
        setupHeader();
        resetTitle(true);
        userId = ChatHelper.getMasterContact(ChannelInfoActivity.this);
        // initViews loads channel, so the title read below has to come after it.
        initViews();
        // With no channel this falls back to an empty string, which keeps the leave item hidden.
        isMuted = channel != null ? channel.getTitle() : "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.channels_info_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mentionMenuItem = menu.findItem(R.id.action_chat_mentions);
        MenuItem viewChannelMenuItem = menu
                .findItem(R.id.action_view_channel_info);
        // The view-channel-info item is always hidden on this screen.
        viewChannelMenuItem.setVisible(false);

        muteMenuItem = menu.findItem(R.id.action_channel_unmute);
        // Only an isMuted value of "true", in any letter case, shows the item relabelled as leave
        // channel and retitles mentions; otherwise the item stays hidden and mentions keeps the
        // title from the menu resource.
        if (isMuted.equalsIgnoreCase("true")) {
            muteMenuItem.setVisible(true);
            muteMenuItem.setTitle(AppUtils.getStringResource(
                    ChannelInfoActivity.this, R.string.leave_channel));
            mentionMenuItem.setTitle(AppUtils.getStringResource(
                    ChannelInfoActivity.this,
                    R.string.res_mentions_menu_title));
        } else {
            muteMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Initialize User Interface elements
     */
    private void initViews() {
        // Views are looked up and wired to this activity first, then the channel, media and files
        // are loaded to fill them.
        muteIcon = (ImageView) findViewById(R.id.mute_icon);
        muteStatusView = (TextView) findViewById(R.id.status);
        messageButton = (TextView) findViewById(R.id.channelInfo_message_btn);
        messageButton.setOnClickListener(ChannelInfoActivity.this);
        // The database handle must be set here, before getChannel and the media and document
        // queries below use it.
        chatStore = MainApplication.getDatabase(ChannelInfoActivity.this);

        nameView = (TextView) findViewById(R.id.channel_info_contact_name);
        createdByView = (TextView) findViewById(R.id.channel_info_contact_status);
        nameView.setTypeface(nameTypeface);
        avatarView = (ImageView) findViewById(R.id.channel_info_profile_picture);
        badgeView = (ImageView) findViewById(R.id.channel_info_verified_badge);
        // The verified badge is always hidden on this screen.
        badgeView.setVisibility(View.GONE);
        ownerView = (TextView) findViewById(R.id.channel_info_members_initial);
        sharedMediaSection = (LinearLayout) findViewById(R.id.channel_info_shared_media_section);
        thumbnailContainer = (LinearLayout) findViewById(R.id.default_contact_infoView);
        sharedMediaLabel = (TextView) findViewById(R.id.channel_info_shared_media);
        sharedMediaLabel.setTypeface(labelTypeface);
        sharedMediaLabel
                .setText(AppUtils.getStringResource(context,
                        R.string.res_shared_media));
        mediaCountView = (TextView) findViewById(R.id.channel_info_media_count);
        ImageView privateChat = (ImageView) findViewById(R.id.channel_info_profile_info);
        privateChat.setOnClickListener(ChannelInfoActivity.this);
        mediaMoreLayout = (LinearLayout) findViewById(R.id.channel_info_share_media_more_img_layout);
        // The extra-media layout starts hidden and nothing here shows it again.
        mediaMoreLayout.setVisibility(View.GONE);
        filesIcon = (ImageView) findViewById(R.id.channel_info_files_more);
        sharedMediaLabel.setOnClickListener(ChannelInfoActivity.this);
        LinearLayout muteStatusLayout = (LinearLayout) findViewById(R.id.channel_info_mute_status_btn);
        muteStatusLayout.setOnClickListener(ChannelInfoActivity.this);
        fileCountView = (TextView) findViewById(R.id.channel_info_file_count);
        descriptionView = (TextView) findViewById(R.id.footer);
        filesLayout = (LinearLayout) findViewById(R.id.files);
        sharedMediaLayout = (LinearLayout) findViewById(R.id.shared_media);
        sharedMediaLayout.setVisibility(View.VISIBLE);
        filesLayout.setOnClickListener(ChannelInfoActivity.this);
        filesLabel = (TextView) findViewById(R.id.file);
        filesLabel.setTypeface(labelTypeface);
        muteLayout = (LinearLayout) findViewById(R.id.channel_info_mononline);
        muteLayout.setOnClickListener(ChannelInfoActivity.this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras, channelId stays null for every lookup that follows.
        if (bundle != null) {
            channelId = bundle.getString("channelId");
        }
        channel = chatStore.getChannel(channelId);
        if (channel != null) {
            // An expiry is checked only when the channel is flagged as muted and coverUrl holds a
            // non-empty value.
            boolean isMuted = channel.isFeatured();
            String besideMsgIds = channel.getCoverUrl();
            if (isMuted && besideMsgIds != null
                    && !TextUtils.isEmpty(besideMsgIds)) {
                // coverUrl must hold a decimal millisecond count, because Long.parseLong throws
                // otherwise and nothing here catches it. For example, an expiry of
                // 1,700,007,200,000 against a current time of 1,700,000,000,000 is still ahead, so
                // the remaining mute is shown; once the current time passes it, the else branch
                // clears the mute.
                if (Long.parseLong(besideMsgIds) >= Calendar.getInstance()
                        .getTimeInMillis()) {
                    String muteTimeHeading = DateUtils
                            .formatUntil(besideMsgIds);
                    // The status text and subscribed icon are shown only when formatUntil returns
                    // non-empty text.
                    if (muteTimeHeading != null
                            && !TextUtils.isEmpty(muteTimeHeading)) {
                        muteStatusView.setVisibility(View.VISIBLE);
                        muteStatusView.setText(muteTimeHeading);
                        muteIcon.setImageResource(R.drawable.subscribed);
                    }
                } else {
                    // Expired mute: the stored mute is cleared and notifications are re-enabled in
                    // the database, and the channel is marked unmuted and free in memory.
                    chatStore.updateChannelMute(channelId, "", false, "");
                    chatStore.updateChannelNotif(channelId, true);
                    channel.setFeatured(false);
                    channel.setIconUrl("");
                    channel.setCoverUrl("");
                    channel.setFree(true);
                }
            }
            // getUpdatedAt supplies the name shown in the header, and the same value is passed to
            // the avatar call below.
            String headerUpdatedAt = channel.getUpdatedAt();
            nameView.setText(headerUpdatedAt);
            // The creation line joins getRating and the date formatted from getLanguage as
            // "Created by <rating>,<date>".
            createdDate = DateUtils.formatTimeAndDate(channel.getLanguage());
            createdByView.setText("Created by " + channel.getRating() + ","
                    + createdDate);
            imageUrl = channel.getSubtitle();
            String about = channel.getCategory();
            descriptionView.setText(about);

            // Draws the avatar from imageUrl at 200 by 200, with ownerView and the channel name
            // passed along to it.
            MainApplication.setInitialsAvatar(imageUrl, avatarView, 200, 200,
                    ownerView, channel.getUpdatedAt(), 0, true);
        }
        // Runs even when channel is null, since it needs only channelId.
        loadSharedMedia(channelId);
        files = chatStore.getDocMessages(channelId, MessageType.DOC.toString());
        // When the query returns null, the count and icon keep their layout defaults.
        if (files != null) {
            fileCountView.setText("" + files.size());
            // The "Files" label is set only when at least one document exists, and the more icon
            // is hidden at zero.
            if (files.size() > 0) {
                filesIcon.setVisibility(View.VISIBLE);
                filesLabel.setText("Files");
            } else {
                filesIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load shared media thumbnails
     *
     * @param channelId channel whose image messages are shown
     */
    private void loadSharedMedia(String channelId) {
        // A zero count hides the whole shared-media section; otherwise the section shows the total
        // and up to five thumbnails.
        mediaIds = chatStore.getImageMessageIds(channelId);
        if (mediaIds.size() == 0) {
            sharedMediaSection.setVisibility(View.GONE);
        } else {
            try {
                sharedMediaLabel.setText("SHARED MEDIA");
                mediaCountView.setText("" + mediaIds.size());
                // Stops once five thumbnails exist or the ids run out. Ids whose message is not an
                // image are skipped without counting toward the cap, so ids for image, document
                // and image give two thumbnails while the count still reads 3.
                for (int i = 0; thumbnailPaths.size() < 5 && i < mediaIds.size(); i++) {
                    String filePath = null;
                    // Stored ids are strings and are parsed as long for the message lookup.
                    ChatData msg = chatStore.getMessageByMqttId(Long
                            .valueOf(mediaIds.get(i)));
                    String baseFolder = ChatHelper.getMediaRootPath(context);
                    String imagePath;
                    // Messages the user sent (isCompose) are read from Media/Images/Sent and
                    // received ones from Media/Images, with the message text as the file name; for
                    // a sent message "a.jpg" under root "/r" the path is
                    // "/r/Media/Images/Sent/a.jpg".
                    if (msg.isCompose()) {
                        imagePath = baseFolder + "/Media/Images/Sent/"
                                + msg.getMessage();
                    } else {
                        imagePath = baseFolder + "/Media/Images/"
                                + msg.getMessage();
                    }
                    // Only IMAGE messages get a path, so any other media type leaves filePath null
                    // and is skipped.
                    if (msg.getMediaType().equals(MessageType.IMAGE.toString())) {
                        filePath = imagePath;
                    }
                    if (filePath != null) {
                        thumbnailPaths.add(filePath);
                        // Each thumbnail keeps its own message id so that a click opens that exact
                        // message.
                        final String msgId = mediaIds.get(i);
                        LayoutInflater inflater = LayoutInflater.from(context);
                        View thumbnailView = inflater.inflate(
                                R.layout.thumbnail_item, null);
                        ImageView thumbnail = (ImageView) thumbnailView.findViewById(R.id.item_shared_media);
                        // Glide loads the local file center-cropped using the application context,
                        // not this activity.
                        Glide.with(getApplicationContext())
                                .load(new File(filePath))
                                .centerCrop().into(thumbnail);
                        thumbnail.setOnClickListener(new MediaClickListener(this, msgId));
                        thumbnailContainer.addView(thumbnailView);
                    }
                }

            } catch (IndexOutOfBoundsException ioobe) {
                // Any exception ends the loop, keeping the thumbnails added so far and the count
                // already shown.
                ioobe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets up the toolbar with back action, title and icon
     */
    private void setupHeader() {
        // Inflates the custom toolbar view and hands it to setToolbarContent; its back row is
        // routed to onClick's title_back_action case.
        View v = LayoutInflater.from(ChannelInfoActivity.this).inflate(
                R.layout.cab_base_layout_no_tabs, null);
        setToolbarContent(v);
        LinearLayout layoutBack = (LinearLayout) v
                .findViewById(R.id.title_back_action);
        layoutBack.setOnClickListener(this);
        TextView tvTitle = (TextView) v.findViewById(R.id.app_title);
        TextView tvSubTitle = (TextView) v.findViewById(R.id.chat_sub_title);
        ImageView tvChatIcon = (ImageView) v.findViewById(R.id.chat_imageview);
        tvTitle.setText(AppUtils.getStringResource(context,
                R.string.res_channel_info_string));
        // The subtitle is hidden, leaving only the title and the topic icon.
        tvSubTitle.setVisibility(View.GONE);
        tvChatIcon.setImageResource(R.drawable.ic_topic_grey_24dp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_channel_info;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both the home item and the toolbar back row just finish this activity.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_chat_mentions:
                // The mentions screen gets this channel's id under the "mentionId" extra.
                Intent intent = new Intent(context, MentionsActivity.class);
                intent.putExtra("mentionId", channelId);
                startActivity(intent);
                break;
            case R.id.action_channel_unmute:
                // The item labelled leave channel asks for confirmation before any request is
                // sent.
                showLeaveDialog();
                break;
        }
        // Every item also falls through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the screen and from the mute dialog rows, which showMuteDialog
        // registers with this activity.
        switch (v.getId()) {
            case R.id.channel_info_profile_info:
                openPrivateChat();
                break;
            case R.id.channelInfo_message_btn:
                // Notification settings open only once a channel record has been loaded, and are
                // keyed by channelId as contactNumber.
                if (channel != null) {
                    Intent notificationSettings = new Intent(context,
                            NotificationSettingsActivity.class);
                    notificationSettings.putExtra("chatType",
                            ChatType.CHAT_CHANNEL.toString());
                    notificationSettings.putExtra("contactNumber", channelId);
                    startActivity(notificationSettings);
                }
                break;
            case R.id.channel_info_mononline:
                // Opened with showToggle true, so Cancel in the dialog leaves the current mute as
                // it is.
                showMuteDialog(true);

                break;
            case R.id.title_back_action:
                finish();
                break;
            case R.id.channel_info_notifications_toggle_layout:
                // Flips the dialog's toggle and writes the matching notification state; selected
                // means notifications are on, the same meaning showMuteDialog takes from isFree.
                if (muteToggle.isSelected()) {
                    muteToggle.setSelected(false);
                    chatStore.updateChannelNotif(channelId, false);
                } else {
                    muteToggle.setSelected(true);
                    chatStore.updateChannelNotif(channelId, true);
                }
                break;
            case R.id.two_hour_group:
                // The keys "2", "8", "week" and "year" are the same values stored as the mute
                // option and read back by showMuteDialog.
                selectMuteOption("2");
                break;
            case R.id.eight_hour_group:
                selectMuteOption("8");
                break;
            case R.id.one_week_group:
                selectMuteOption("week");
                break;
            case R.id.one_year_group:
                selectMuteOption("year");
                break;
            case R.id.files:
                if (files != null && files.size() > 0) {
                    Intent doc = new Intent(context,
                            DocumentListVariantActivity.class);
                    doc.putExtra("id", channelId);
                    startActivity(doc);
                } else {
                    // With no documents the row stops taking clicks.
                    filesLayout.setClickable(false);
                    filesLabel.setFocusable(false);
                }
                break;
            case R.id.channel_info_mute_status_btn:
                // While muted, this row unmutes at once and resets the same fields as an expired
                // mute. When not muted it opens the dialog with showToggle false, where Cancel
                // also resets the mute.
                if (channel.isFeatured()) {
                    chatStore.updateChannelNotif(channelId, true);
                    chatStore.updateChannelMute(channelId, "", false, "");
                    channel.setFeatured(false);
                    channel.setIconUrl("");
                    channel.setCoverUrl("");
                    muteIcon.setImageResource(R.drawable.unsubscribed);
                    channel.setFree(true);
                    muteStatusView.setVisibility(View.GONE);
                } else {
                    showMuteDialog(false);
                }
                break;
        }
    }

    /**
     * Seeds the dialog from the channel: the toggle mirrors free, and the row matching the stored
     * option is selected, or the two-hour row when the channel is not muted. showToggle is used
     * only by MuteDismissListener to decide what Cancel does.
     */
    private void showMuteDialog(boolean showToggle) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mute_group);
        dialog.show();
        twoHourOption = (ImageView) dialog
                .findViewById(R.id.checkbox_two_hour_group);
        eightHourOption = (ImageView) dialog
                .findViewById(R.id.checkbox_eight_hour_group);
        weekOption = (ImageView) dialog
                .findViewById(R.id.checkbox_one_week_group);
        yearOption = (ImageView) dialog
                .findViewById(R.id.checkbox_one_year_group);
        muteToggle = (ImageView) dialog
                .findViewById(R.id.checkbox_channel_info_notifications);
        if (channel.isFree()) {
            muteToggle.setSelected(true);
        } else {
            muteToggle.setSelected(false);
        }
        // A muted channel whose stored option is empty or not one of the four keys leaves every
        // row unselected, so Mute then only closes the dialog.
        if (channel.isFeatured()) {
            String muteSetting = channel.getIconUrl();
            if (muteSetting != null && !TextUtils.isEmpty(muteSetting)) {
                if (muteSetting.equals("2")) {
                    twoHourOption.setSelected(true);
                } else if (muteSetting.equals("8")) {
                    eightHourOption.setSelected(true);
                } else if (muteSetting.equals("week")) {
                    weekOption.setSelected(true);
                } else if (muteSetting.equals("year")) {
                    yearOption.setSelected(true);
                }
            }
        } else {
            // An unmuted channel starts with two hours preselected.
            twoHourOption.setSelected(true);
        }
        TextView dismiss = (TextView) dialog.findViewById(R.id.cancel_button);
        TextView mute = (TextView) dialog.findViewById(R.id.clear_button);
        LinearLayout twoHourLayout = (LinearLayout) dialog
                .findViewById(R.id.two_hour_group);
        LinearLayout eightHourLayout = (LinearLayout) dialog
                .findViewById(R.id.eight_hour_group);
        LinearLayout oneWeekLayout = (LinearLayout) dialog
                .findViewById(R.id.one_week_group);
        LinearLayout oneYearLayout = (LinearLayout) dialog
                .findViewById(R.id.one_year_group);
        LinearLayout muteLayout = (LinearLayout) dialog
                .findViewById(R.id.channel_info_notifications_toggle_layout);

        // Row clicks come back through onClick, which calls selectMuteOption or flips the
        // notifications toggle.
        twoHourLayout.setOnClickListener(ChannelInfoActivity.this);
        eightHourLayout.setOnClickListener(ChannelInfoActivity.this);
        oneWeekLayout.setOnClickListener(ChannelInfoActivity.this);
        oneYearLayout.setOnClickListener(ChannelInfoActivity.this);
        muteLayout.setOnClickListener(ChannelInfoActivity.this);
        dismiss.setOnClickListener(new MuteDismissListener(ChannelInfoActivity.this, dialog, showToggle));
        // Mute reads whichever option field is selected when it is pressed, not when the dialog
        // opened.
        mute.setOnClickListener(new MuteDurationListener(ChannelInfoActivity.this, dialog));

    }

    /**
     * Launch one to one chat with user
     */
    private void openPrivateChat() {
        // Starts MediaPickerActivity with the user's own chat path as myUandMeId and channelId as
        // toUandMeId.
        Intent intent = new Intent(context, MediaPickerActivity.class);
        intent.putExtra("myUandMeId", ChatHelper.getMasterChatPath(this));
        intent.putExtra("toUandMeId", channelId);
        startActivity(intent);
    }

    /**
     * Makes the four duration checkboxes behave as a single choice: the named option ends up
     * selected and the others cleared, so "week" selects weekOption and clears the other three.
     * Any other key clears all four. It works on the fields set by the latest showMuteDialog call.
     */
    private void selectMuteOption(String option) {
        if (option.equals("2")) {
            if (!twoHourOption.isSelected()) {
                twoHourOption.setSelected(true);
            }
            eightHourOption.setSelected(false);
            weekOption.setSelected(false);
            yearOption.setSelected(false);
        } else if (option.equals("8")) {
            twoHourOption.setSelected(false);
            if (!eightHourOption.isSelected()) {
                eightHourOption.setSelected(true);
            }
            weekOption.setSelected(false);
            yearOption.setSelected(false);
        } else if (option.equals("week")) {
            twoHourOption.setSelected(false);
            if (!weekOption.isSelected()) {
                weekOption.setSelected(true);

            }
            eightHourOption.setSelected(false);
            yearOption.setSelected(false);
        } else if (option.equals("year")) {
            twoHourOption.setSelected(false);
            if (!yearOption.isSelected()) {
                yearOption.setSelected(true);
            }
            eightHourOption.setSelected(false);
            weekOption.setSelected(false);
        } else {
            twoHourOption.setSelected(false);
            yearOption.setSelected(false);
            eightHourOption.setSelected(false);
            weekOption.setSelected(false);
        }
    }

    /**
     * The confirmation appears only when channelId is set and getChannelInfo returns a non-empty
     * map. A LeaveCallback built with channelId is passed to the dialog as its result callback.
     */
    public void showLeaveDialog() {
        final String _topicName = channelId;
        if (_topicName != null) {
            HashMap<String, String> channelDetails = chatStore
                    .getChannelInfo(_topicName);
            if (channelDetails != null && channelDetails.size() > 0) {
                String channelName = channelDetails.get("channel_name");
                if (channelName == null) {
                    channelName = "";
                }
                StringBuilder nameStringBuilder = new StringBuilder(channelName);
                nameStringBuilder.insert(0, '\"');
                channelName = nameStringBuilder.toString();
                StringBuilder cnameStringBuilder = new StringBuilder(channelName);
                cnameStringBuilder.insert(cnameStringBuilder.length(), '\"');
                channelName = cnameStringBuilder.toString();
                new ConfirmationDialog(
                        this,
                        ""
                                + AppUtils.getStringResource(
                                ChannelInfoActivity.this,
                                R.string.exit_channel_title),
                        AppUtils.getStringResource(context,
                                R.string.exit_channel_msg),
                        AppUtils.getStringResource(context, R.string.ok),
                        AppUtils.getStringResource(context, R.string.cancel),
                        new LeaveCallback(this, _topicName)).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields after the superclass teardown; the mute dialog views, muteToggle
        // and progressDialog are not among them.
        nameView = null;
        createdByView = null;
        ownerView = null;
        sharedMediaLabel = null;
        mediaCountView = null;
        descriptionView = null;
        fileCountView = null;
        filesLabel = null;
        muteStatusView = null;
        messageButton = null;
        avatarView = null;
        badgeView = null;
        filesIcon = null;
        muteIcon = null;
        sharedMediaSection = null;
        thumbnailContainer = null;
        mediaMoreLayout = null;
        filesLayout = null;
        sharedMediaLayout = null;
        muteLayout = null;
    }

    /**
     * Posts the leave request on a background thread and applies the result on the main thread.
     * The three params are, in order, the request's ChannelId, its ClientId, and the id used for
     * local cleanup.
     */
    class LeaveChannelTask extends AsyncTask<String, String, String> {
        /**
         * Shadows the activity's channelId: doInBackground writes it from param[2], and
         * onPostExecute reads it after AsyncTask has finished the background step.
         */
        private String channelId;
        private JSONObject requestJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left from an earlier run is dismissed first, so only one progress dialog
            // is ever shown.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
            progressDialog = new LoadingDialog(context, AppUtils
                    .getStringResource(context, R.string.delete));
            // The user cannot cancel it, so it stays up until handleLeaveResult closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... param) {
            return requestLeave(param);
        }

        protected String requestLeave(String... param) {
            String result = "";
            try {
                // Fewer than three params, or any failure while building or posting, is caught
                // here and yields an empty result.
                channelId = param[2];
                requestJson = new JSONObject();
                requestJson.put("ChannelId", param[0]);
                requestJson.put("ClientId", param[1]);
                requestJson.put("CountryCode",
                        ChatHelper.getCountryCode(context));
                requestJson.put("ImeiNo", ChatHelper.getImei(context));
                requestJson.put("JoinStatus", true);
                requestJson.put("MobileNo",
                        ChatHelper.getMasterContact(context));
                result = ChatHelper.postJson(requestJson, "LeaveChannel");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleLeaveResult(result);
        }

        protected void handleLeaveResult(String result) {
            // Runs on the main thread because onPostExecute calls it, which is why it can touch
            // dialogs and views.
            super.onPostExecute(result);
            ChatHelper.noOpLog("Result=========", "Result======" + result);
            // The progress dialog is closed before the reply is checked, so it closes whatever the
            // outcome.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
            // Only a JSON reply whose "status" is success, in any letter case (for example
            // {"status":"SUCCESS"}), applies the leave; an empty, unparsable or other reply leaves
            // the screen open.
            if (result != null && !TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status")
                            && jsonObject.getString("status")
                            .equalsIgnoreCase("success")) {

                        // Marks the channel as not joined locally, keyed by the id from param[2].
                        chatStore.setChannelJoined(channelId, "false");
                        chatStore.updateChannelIds(
                                ChatHelper.getMasterContact(context), "", true);

                        AppUtils.broadcastChatOverview(
                                MainApplication.application, "123", 1L, null,
                                MessageAction.ADD_TEXT_MSG_CHATLIST);

                        // Stops MQTT delivery for the channel id that was passed to the task.
                        MqttServiceController.unsubscribe(context, channelId);

                        Toast.makeText(context, "You left from the channel", Toast.LENGTH_LONG).show();

                        // Other components listening for "channelleft" are told before this screen
                        // closes.
                        LocalBroadcastManager.getInstance(MainApplication.application)
                                .sendBroadcast(new Intent("channelleft"));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
