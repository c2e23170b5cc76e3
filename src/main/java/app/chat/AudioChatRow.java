/*
 * Builds and binds the list row for an outgoing audio message, which is either a recorded voice
 * note or an audio file. getView inflates a row layout or reuses a recycled one, caching its child
 * views in a ViewHolder stored as the view's tag. bindChatRow then sets the bubble style, avatar
 * or thumbnail, transfer buttons, status icons and margins from the ChatData, and updateAudioState
 * runs last so its play/pause and time display win. Screen density comes from shared preferences
 * read in the constructor, while the two typefaces are static and shared by every row and its
 * ViewHolder. queueDownload records a pending download in the database before asking ChatHelper to
 * fetch the media.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

public class AudioChatRow implements ChatRow, AppConstants {
    /**
     * Holder of the most recently bound view; getView reassigns it on every call, so it follows
     * whichever recycled view this row last filled.
     */
    ViewHolder holder;
    ChatData message;
    private LayoutInflater layoutInflater;

    private boolean isTablet;
    private String sessionId;

    Context context;
    SharedPreferences prefs;
    /**
     * Read once from the "keys" preferences; density defaults to 0, which selects the smallest
     * bubble padding in bindChatRow.
     */
    int density, width, height;

    /**
     * Static, so each new row replaces the value for all rows; ViewHolder's constructor reads
     * these, so a row must be constructed before its holder.
     */
    private static Typeface titleTypeface;
    private static Typeface timeTypeface;

    /**
     * Captures the message and session and reads display settings and typefaces; it touches no
     * views, so a row can exist before any layout is inflated.
     */
    public AudioChatRow(LayoutInflater layoutInflater, ChatData message,
                        String sessionId, Context context) {

        this.sessionId = sessionId;
        this.message = message;
        this.layoutInflater = layoutInflater;
        this.context = context;
        prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        width = prefs.getInt("width", 200);
        height = prefs.getInt("height", 200);

        titleTypeface = AppUtils.getAvenirMediumTypeface(context);
        timeTypeface = AppUtils.getAvenirRomanTypeface(context);

        // find if the device is a tablet
        isTablet = AppUtils.isDeviceFlagSet(context);
    }

    /**
     * Shows playback position and length as elapsed and total text. Length is the duration in
     * seconds times 1000, and position is the page number read as milliseconds. For a 75 s message
     * at 30500 ms, the code formats "00:30 / 01:15" and splits it on "/", so each half keeps its
     * adjacent space. Hours are taken modulo 24. The hour form is chosen only by the total's
     * hours: a 3700 s message at 30500 ms shows 00:00:30 and 01:01:40.
     */
    private void updateTimeDisplay(ViewHolder holder) {

        // The cast applies to getDuration alone and the multiply is in int, so a duration above
        // 2147483 s overflows.
        int totalDurationMs = (int) message.getDuration() * 1000;
        int currentDurationMs = message.getPageNumber();
        final int sec = ((totalDurationMs / 1000) % 60);
        final int min = ((totalDurationMs / (1000 * 60)) % 60);
        final int hr = ((totalDurationMs / (1000 * 60 * 60)) % 24);
        final int csec = ((currentDurationMs / 1000) % 60);
        final int cmin = ((currentDurationMs / (1000 * 60)) % 60);
        final int chr = ((currentDurationMs / (1000 * 60 * 60)) % 24);

        if (hr == 0) {
            holder.elapsedText.setVisibility(View.VISIBLE);
            holder.totalText.setVisibility(View.VISIBLE);
            String totalTime = (String.format("%02d:%02d / %02d:%02d", cmin, csec, min, sec)).toString();
            String[] times = totalTime.split("/");
            holder.elapsedText.setText(times[0]); // currentTime
            holder.totalText.setText(times[1]); // totalTime
        } else {
            holder.elapsedText.setVisibility(View.VISIBLE);
            holder.totalText.setVisibility(View.VISIBLE);
            String totalTime = (String.format("%02d:%02d:%02d / %02d:%02d:%02d", chr, cmin, csec, hr, min, sec)).toString();
            String[] times = totalTime.split("/");
            holder.elapsedText.setText(times[0]); // currentTime
            holder.totalText.setText(times[1]); // totalTime
        }
    }

    /**
     * Sets the play/pause buttons and the seek bar from playback state. The PAUSED test reads the
     * row's own message field rather than the parameter, though getView passes the same object.
     * When paused, the pause button is hidden and the play button keeps whatever binding chose. In
     * any other state, play is hidden and pause is shown. The seek bar maximum is duration × 1000,
     * so 40 s gives 40000, matching the page number used as the position in milliseconds.
     */
    void updateAudioState(ViewHolder holder, ChatData message) {

        if (PlaybackState.PAUSED.toString().equals(this.message.getTransferStateName())) {
            if (message.getProgress() > 0) {
                message.getProgress();
            }
            holder.pauseButton.setVisibility(View.GONE);
        } else {
            holder.playButton.setVisibility(View.GONE);
            holder.pauseButton.setVisibility(View.VISIBLE);
        }
        // The raw position set here is replaced by updateTimeDisplay at the end of this method.
        holder.elapsedText.setText("" + this.message.getPageNumber()); // set elapsed
        // time
        // The max is in milliseconds to match the page-number position.
        holder.progressBar.setMax((int) (this.message.getDuration() * 1000));
        holder.progressBar.setProgress(this.message.getPageNumber());
        // Runs last, so the elapsed and total text end up visible and formatted even where
        // bindChatRow hid them for a zero duration.
        updateTimeDisplay(holder);
    }

    /**
     * Reuses convertView when given, taking its holder from the tag set at inflation; otherwise it
     * inflates audio_send_row without a parent. Binding is skipped when context is null, but
     * updateAudioState and the listeners are still applied.
     */
    @Override
    public View getView(View convertView, int position) {

        if (convertView == null) {
            ViewGroup bubbleWrapper = (ViewGroup) layoutInflater.inflate(R.layout.audio_send_row, null);
            holder = new ViewHolder(bubbleWrapper);
            bubbleWrapper.setTag(holder);
            convertView = bubbleWrapper;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (context != null) {
            bindChatRow(holder, sessionId, message, context);
        }
        // Must follow bindChatRow, because the play/pause visibility set here overrides the
        // transfer-state buttons chosen during binding.
        updateAudioState(holder, message);
        // Listeners are set on every call because a recycled view may still carry ones created for
        // another row.
        holder.playButton.setOnClickListener(new SendAudioClickListener(this));
        holder.pauseButton.setOnClickListener(new PauseAudioClickListener2(this));
        return convertView;
    }

    /**
     * Resets the views a recycled row may still show from its previous message. It then applies
     * this message's chat type, media kind, transfer state and delivery status, in that order.
     * Later steps can override earlier visibility, most notably the final WAITING check.
     */
    public void bindChatRow(final ViewHolder holder, final String sessionId,
                            final ChatData message, final Context context) {

        boolean viewVisible = message.isViewVisible();

        final boolean channelMessage = message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString());
        final boolean groupMessage = message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString());

        // check the encryption status
        if (holder.topLabel != null) {
            holder.topLabel.setVisibility(View.GONE);
        }
        // Top label and unread marker start hidden; the marker shows for encrypted messages, and
        // the label only when an encrypted message is also starred.
        holder.unreadMarker.setVisibility(View.GONE);
        if (message.isEncrypted()) {

            holder.unreadMarker.setVisibility(View.VISIBLE);

            if (message.isStarred() && (holder.topLabel != null)) {
                holder.topLabel.setVisibility(View.VISIBLE);
            }
        }

        // Both branches set the same bubble; group and channel rows also paint the selection bar
        // white, which the selection step further down replaces.
        if (groupMessage || channelMessage) {

            holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_right));
            holder.selectionBar.setBackgroundColor(Color.WHITE);

        } else {

            holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_right));
        }

        // temporary single and nearby messages get their own bubble
        if (viewVisible
                && (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || message
                .getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))) {
            holder.bubble.setBackground(context.getResources().getDrawable(R.drawable.chat_bubble_tempo));
        }

        // Padding follows the stored density. At or above XXXHIGH the right padding is 45, at or
        // above XXHIGH it is 40, and exactly XHIGH gets 35. Anything else, including the default 0
        // and values between XHIGH and XXHIGH such as DENSITY_400, gets the smallest padding.
        if (density >= DisplayMetrics.DENSITY_XXXHIGH) {
            holder.bubble.setPadding(5, 20, 45, 15);
        } else if (density >= DisplayMetrics.DENSITY_XXHIGH) {
            holder.bubble.setPadding(5, 20, 40, 15);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            holder.bubble.setPadding(5, 20, 35, 15);
        } else {
            holder.bubble.setPadding(5, 10, 30, 15);
        }

        // Reset before the branch below so a recycled view does not keep the previous row's
        // progress badge, caption, name or play button.
        holder.progressBadge.setVisibility(View.GONE);
        holder.captionText.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.GONE);

        // Recorded voice notes show the user's own avatar and a fixed title; other audio shows a
        // thumbnail, the file name and the size label.
        if (message.getMediaType().toString().equals(MessageType.AUDIO_RECORD.toString())) {
            holder.timeText.setVisibility(View.GONE);
            holder.durationLabel.setVisibility(View.GONE);
            holder.leftPanel.setVisibility(View.GONE);
            holder.playerPanel.setVisibility(View.VISIBLE);
            holder.audioPanel.setVisibility(View.VISIBLE);
            holder.avatarIcon.setVisibility(View.VISIBLE);
            holder.avatarFrame.setVisibility(View.VISIBLE);
            holder.avatarOverlay.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText("Voice Chat");

            // show self avatar or initials
            try {
                String profilePicKey = ChatHelper.getProfilePicKey(context);
                // Without a profile picture, initials are drawn on the avatar's background,
                // recoloured with the first theme colour. Two or more words give two initials ("ab
                // cd" → "AC"). One word throws on splits[1] and falls back to the first letter
                // ("ab" → "A"). An empty or null name throws again and is caught by the outer
                // handlers, leaving the initials unset.
                if ((profilePicKey == null) || TextUtils.isEmpty(profilePicKey)) {
                    // Assumes the avatar background is a GradientDrawable; any other type throws
                    // ClassCastException, which the outer handler catches.
                    GradientDrawable drawable = (GradientDrawable) holder.avatarIcon.getBackground();
                    String name = ChatHelper.getMyName(context);
                    String[] splits = name.split(" ");
                    String nameFormat;
                    try {
                        nameFormat = String.valueOf(splits[0].charAt(0)) + String.valueOf(splits[1].charAt(0));
                        nameFormat = nameFormat.toUpperCase();
                    } catch (Exception e) {
                        nameFormat = String.valueOf(name.charAt(0)).toUpperCase();
                    }
                    drawable.setColor(Color.parseColor(AppUtils.themeColors[0]));
                    holder.avatarIcon.setBackgroundDrawable(drawable);
                    holder.initialsText.setText(nameFormat);
                    holder.initialsText.setVisibility(View.VISIBLE);
                    holder.avatarFrame.setVisibility(View.VISIBLE);
                } else {
                    Bitmap profileBitmap = ChatHelper.getProfilePicBitmap(context);
                    if (profileBitmap != null) {
                        holder.avatarIcon.setImageBitmap(profileBitmap);
                    }
                }
            } catch (OutOfMemoryError e) {
                // Errors, including running out of memory while decoding, are only logged so the
                // rest of the row still binds.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.timeText.setVisibility(View.GONE);
            holder.durationLabel.setVisibility(View.VISIBLE);
            holder.leftPanel.setVisibility(View.GONE);
            holder.playerPanel.setVisibility(View.VISIBLE);
            holder.audioPanel.setVisibility(View.VISIBLE);
            holder.avatarIcon.setVisibility(View.GONE);
            holder.avatarFrame.setVisibility(View.GONE);
            holder.avatarOverlay.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);

            // get the thumbnail image and show
            String thumbnailUrl = message.getExtraInfo();

            if ((thumbnailUrl == null) || TextUtils.isEmpty(thumbnailUrl)
                    || thumbnailUrl.startsWith("content://media/")) { // for local media, use default thumbnail
                holder.thumbnail.setImageResource(R.drawable.ic_page_thumb);
            } else { // some remote thumbnail url. process it.
                try { // set thumbnail
                    Glide.with(context.getApplicationContext()).load(Uri.parse(thumbnailUrl)).into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try { // display file name
                // The shown name drops everything up to the first underscore and the last
                // extension, so "12_my_song.v2.mp3" becomes "my_song.v2". A name with neither is
                // shown as is, and a null or empty message leaves the name hidden.
                String messageText = message.getMessage();
                if (messageText != null && !TextUtils.isEmpty(messageText)) {
                    if (messageText.contains("_")) {
                        messageText = messageText.substring(messageText.indexOf("_") + 1, messageText.length());
                    }
                    String output;
                    if (messageText.contains(".")) {
                        output = messageText.substring(0, messageText.lastIndexOf("."));
                    } else {
                        output = messageText;
                    }
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.nameText.setText(output);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The contact photo and a 60 px left margin apply only to chat types outside this list;
        // for the listed types the photo is hidden and the margin depends on device size.
        if (!message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())
                && !groupMessage && !channelMessage) {

            // show the contact thumbnail
            holder.contactPhoto.setVisibility(View.VISIBLE);

            /**
             * Shift the chat bubble to right to show space for contact
             * thumbnail
             */
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentBox
                    .getLayoutParams();
            layoutParams.setMargins(60, 0, 0, 0);
            holder.contentBox.setLayoutParams(layoutParams);

        } else {

            // hide the contact thumbnail
            holder.contactPhoto.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentBox
                    .getLayoutParams();

            // Tablet margins depend on screen size in pixels: 1280×800 or 800×1280 counts as mini
            // and gets 80, while 1920×1200 gets 300. Phones always get 150. Context must be an
            // Activity here, since it is cast.
            if (isTablet) {

                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;
                int screenHeight = size.y;
                WindowManager.LayoutParams p = new WindowManager.LayoutParams();
                p.copyFrom(((Activity) context).getWindow().getAttributes());

                if ((screenWidth < 1300 && screenHeight <= 800)
                        || (screenWidth <= 800 && screenHeight < 1300)) { // mini
                    layoutParams.setMargins(80, 0, 0, 0);
                } else { // normal Tablet
                    layoutParams.setMargins(300, 0, 0, 0);
                }
            } else {
                layoutParams.setMargins(150, 0, 0, 0);
            }

            holder.contentBox.setLayoutParams(layoutParams);
        }

        // show the time stamp for each chat item
        String timeText = DateUtils.formatTimeOfDayFromString(message.getDate());

        // Shows the message's time of day; the timeText variable is reused below for size and
        // duration strings.
        holder.dateText.setText(timeText);

        // The size goes to both size labels, though only durationLabel is visible, and only for
        // file audio. A formatted duration of "00:00" hides the elapsed and total text, but when
        // bound through getView, updateAudioState shows them again afterwards.
        try {
            timeText = ChatHelper.formatFileSize(message.getMediaSize());
            holder.timeText.setText(timeText);
            holder.durationLabel.setText(timeText);
            timeText = ChatHelper.formatDuration((message.getDuration() * 1000));
            if (timeText.equalsIgnoreCase("00:00")) {
                holder.elapsedText.setVisibility(View.GONE);
                holder.totalText.setVisibility(View.GONE);
            } else {
                holder.elapsedText.setVisibility(View.VISIBLE);
                holder.totalText.setVisibility(View.VISIBLE);
                holder.elapsedText.setText("00:00");
                holder.totalText.setText(timeText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String directoryPath = ChatHelper.getDirectoryPath(context);

        String mediaFilePath;

        // Composed messages are looked up in the Sent subfolder and received ones in Media/Audio;
        // below, only whether this file exists is checked.
        if (message.isCompose()) {
            mediaFilePath = directoryPath + "/Media/Audio/Sent/" + message.getMessage();
        } else {
            mediaFilePath = directoryPath + "/Media/Audio/" + message.getMessage();
        }

        File mediaFile = new File(mediaFilePath);

        // The pinned flag serves as the multi-select state throughout the transfer-button logic.
        boolean isMultiSelected = message.isPinned();

        // update download status
        ChatDatabase database = MainApplication.getDatabase(context);
        // The stored download state for this message's MQTT id is copied onto the message before
        // the buttons are chosen.
        boolean progress = database.getStateByMqttId(message.getMqttMessageId());
        message.setIsDownloading(progress);

        // default download button icon
        holder.downloadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.download));

        // Transfer buttons follow from status, pinned flag, progress and file presence. Waiting or
        // pinned with progress -1 shows download, or retry when pinned. The inner test reads as
        // (not waiting and not pinned) or progress outside 1–99. Its else case, waiting or pinned
        // with progress 1–99, shows the progress badge. For example, an unpinned delivered message
        // at 100 whose file exists reaches the last branch and shows play.
        if ((message.getMessageStatus().equals(MessageStatus.WAITING.toString()) || isMultiSelected)
                && (message.getProgress() == -1)) {
            holder.progressBadge.setVisibility(View.GONE);
            // show download button
            if (isMultiSelected) {
                holder.retryButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.retryButton.setVisibility(View.GONE);
            }
            holder.playButton.setVisibility(View.GONE);
            holder.captionText.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);
        } else {
            if (!message.getMessageStatus().equals(MessageStatus.WAITING.toString())
                    && !isMultiSelected
                    || !((message.getProgress() > 0) && (message.getProgress() < 100))) {
                // A sent broadcast message mid-transfer shows the progress badge here. Otherwise,
                // a missing local file still on the server offers download or retry, and anything
                // else shows play.
                if (message.getMessageStatus().equals(MessageStatus.SENT.toString())
                        && ((message.getProgress() > 0) && (message.getProgress() < 100))
                        && message.getChatType().equals(ChatType.CHAT_BROADCAST.toString())) {
                    // show upload progress
                    holder.progressBadge.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                    holder.playButton.setVisibility(View.GONE);
                    holder.avatar.setVisibility(View.VISIBLE);
                } else if (mediaFile != null && !mediaFile.exists()
                        && message.isInServer()) {
                    // show download button
                    holder.progressBadge.setVisibility(View.GONE);
                    if (isMultiSelected) {
                        holder.retryButton.setVisibility(View.VISIBLE);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.pauseButton.setVisibility(View.GONE);
                        holder.playButton.setVisibility(View.GONE);
                    } else {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.retryButton.setVisibility(View.GONE);
                        holder.downloadButton.
                                setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_download));
                    }
                    holder.playButton.setVisibility(View.GONE);
                    holder.captionText.setVisibility(View.GONE);
                    holder.avatar.setVisibility(View.GONE);
                } else { // load media
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.captionText.setVisibility(View.GONE);
                    holder.avatar.setVisibility(View.GONE);
                    holder.retryButton.setVisibility(View.GONE);
                }
            } else {
                // show upload progress
                holder.progressBadge.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.retryButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.VISIBLE);
            }
        }

        // set the file transfer progress
        holder.avatar.setProgress(message.getProgress());

        // handle media attachment download
        holder.downloadButton.
                setOnClickListener(new DownloadClickListener2(this, context, message));

        // Every status gets an icon; statusIconSet records whether it was one of the four specific
        // ones, which the group and channel case below reads.
        String msgStatus = message.getMessageStatus();

        // true when the status has an icon of its own
        boolean statusIconSet = false;

        if (msgStatus.equals(MessageStatus.SENT.toString())) {
            // message has been sent
            holder.statusIcon.setImageResource(R.drawable.ic_message_sent_light);
            statusIconSet = true;
        } else if (msgStatus.equals(MessageStatus.DELIVERED.toString())) {
            // message has been delivered
            holder.statusIcon.setImageResource(R.drawable.ic_message_delivered_light);
            statusIconSet = true;
        } else if (msgStatus.equals(MessageStatus.READ.toString())) {
            // message has been seen
            holder.statusIcon.setImageResource(R.drawable.ic_message_read_light);
            statusIconSet = true;
        } else if (msgStatus.equals(MessageStatus.SMS.toString())) {
            holder.statusIcon.setImageResource(R.drawable.ic_message_sms_light);
            statusIconSet = true;
        } else {
            holder.statusIcon.setImageResource(R.drawable.messagestatuswaiting);
        }

        /**
         * Check if the message is broadcast message. If yes, then update the
         * message status
         */
        if (message.getBroadcastUids() != null && message.getBroadcastUids().length() != 0) {
            // When broadcast recipients are present, broadcast rows show a waiting or sent icon
            // and hide the contact photo. Group and channel rows replace a sent, delivered, read
            // or SMS icon with the sent icon. Any other type shows the wait icon, hides download
            // and shows play unless progress is 1–99.
            if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                if (msgStatus.equals(MessageStatus.WAITING.toString())) {
                    holder.waitIcon.setVisibility(View.GONE);
                    holder.statusIcon.setImageResource(R.drawable.messagestatuswaiting);
                    holder.contactPhoto.setVisibility(View.GONE);
                } else {
                    holder.waitIcon.setVisibility(View.GONE);
                    holder.statusIcon.setImageResource(R.drawable.ic_message_sent_light);
                    holder.contactPhoto.setVisibility(View.GONE);
                }
            } else if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
                    || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
                holder.waitIcon.setVisibility(View.GONE);
                if (statusIconSet) {
                    holder.statusIcon.setImageResource(R.drawable.ic_message_sent_light);
                }
            } else {
                holder.waitIcon.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                if ((message.getProgress() <= 0) || (message.getProgress() >= 100)) {
                    holder.playButton.setVisibility(View.VISIBLE);
                }
                holder.captionText.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);
            }
        } else {
            holder.waitIcon.setVisibility(View.GONE);
        }

        // update background for media selection
        if (message.isSelected()) {
            // Selected rows get a fixed tint on the selection bar, replacing the white set earlier
            // for group and channel rows.
            holder.selectionBar.setBackgroundColor(-1724598812);
        } else {
            holder.selectionBar.setBackgroundColor(Color.TRANSPARENT);
        }

        // Runs after every step that may hide the contact photo, so the 130×130 image is loaded
        // only when it will be shown.
        if (holder.contactPhoto.getVisibility() == View.VISIBLE) {
            MainApplication.loadAvatar(context, ChatHelper.getProfilePicKey(context),
                    holder.contactPhoto, true, false, 130,
                    130, null);
        }
        holder.progressBadge.setOnClickListener(new ToggleViewClickListener(this, context, message, isMultiSelected, holder));

        // Runs last, so a WAITING message always shows download and never play, whatever the
        // branches above chose; a pinned waiting row can then show both retry and download.
        if (message.getMessageStatus().equals(MessageStatus.WAITING.toString())) { // show download button
            holder.playButton.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new ResendClickListener(this, message, context));
    }

    /**
     * The enum ordinal serves as the view type, so reordering RowType changes it.
     */
    @Override
    public int getViewType() {
        return RowType.AUDIOROW_RIGHT.ordinal();
    }

    /**
     * Hash and equality use only message and sessionId, which keeps them consistent: two rows for
     * the same message in the same session are equal whatever their context or holder.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((message == null) ? 0 : message.hashCode());
        result = prime * result
                + ((sessionId == null) ? 0 : sessionId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AudioChatRow other = (AudioChatRow) obj;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (sessionId == null) {
            if (other.sessionId != null)
                return false;
        } else if (!sessionId.equals(other.sessionId))
            return false;
        return true;
    }

    @Override
    public ChatData getMessage() {
        return message;
    }

    /**
     * Adds a PENDING download entry for the message to the queue table, then asks ChatHelper to
     * fetch the media, so the queue entry exists before the download starts. Any failure,
     * including from the database, is only logged and the caller gets no signal.
     */
    static void queueDownload(ChatData message, Context context) {

        try {

            ChatDatabase databaseHandler = MainApplication.getDatabase(context);

            QueueData queueData = new QueueData(message.getId(), message.getContactUid(),
                    DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING,
                    message.getMediaType());

            databaseHandler.insertQueueItem(queueData);

            ChatHelper.downloadMedia(context, message.getChatType(), message.getMediaType(),
                    message.getMessage(), message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's child views so recycled rows skip repeated lookups. Some field names differ
     * from their ids: timeText is bound to R.id.total, totalText to R.id.duration, durationLabel
     * to R.id.time and playButton to R.id.capturedphoto.
     */
    static class ViewHolder {
        private TextView topLabel, initialsText, nameText;
        TextView captionText;
        private FrameLayout avatarFrame;
        private ImageView contactPhoto, statusIcon, waitIcon, progressBadge, avatarIcon, thumbnail, avatarOverlay;
        private FontPreferenceTextView dateText, timeText;
        FontPreferenceTextView totalText, elapsedText;
        Button downloadButton, retryButton;
        ImageView playButton, pauseButton;
        SeekBar progressBar;
        private LinearLayout bubble, selectionBar, contentBox, leftPanel, playerPanel, audioPanel;
        private View unreadMarker;
        private FontPreferenceTextView durationLabel;
        ProgressBar avatar;

        public ViewHolder(View bubbleWrapper) {
            topLabel = bubbleWrapper.findViewById(R.id.top_label_text);
            unreadMarker = (ImageView) bubbleWrapper.findViewById(R.id.decrypted_marker);
            bubble = bubbleWrapper.findViewById(R.id.chat_bubble_out);
            avatar = bubbleWrapper.findViewById(R.id.profile_pic_view);
            progressBadge = bubbleWrapper.findViewById(R.id.progress);
            dateText = bubbleWrapper.findViewById(R.id.timestamp);
            // Typefaces come from the static fields, which hold whatever the latest AudioChatRow
            // constructor loaded.
            dateText.setTypeface(titleTypeface);
            elapsedText = bubbleWrapper.findViewById(R.id.elapsed);
            elapsedText.setTypeface(timeTypeface);
            timeText = bubbleWrapper.findViewById(R.id.total);
            totalText = bubbleWrapper.findViewById(R.id.duration);
            totalText.setTypeface(timeTypeface);
            waitIcon = bubbleWrapper.findViewById(R.id.waiticon);
            statusIcon = bubbleWrapper.findViewById(R.id.statusicon);
            contactPhoto = bubbleWrapper.findViewById(R.id.contact_photo);
            playButton = bubbleWrapper.findViewById(R.id.capturedphoto);
            retryButton = bubbleWrapper.findViewById(R.id.resend);
            pauseButton = bubbleWrapper.findViewById(R.id.pauseaudioplayer);
            progressBar = bubbleWrapper.findViewById(R.id.audio_seeker);
            selectionBar = bubbleWrapper.findViewById(R.id.multiselect_audio);
            captionText = bubbleWrapper.findViewById(R.id.caption);
            downloadButton = bubbleWrapper.findViewById(R.id.btnDownload);
            contentBox = bubbleWrapper.findViewById(R.id.chat_bubble_in_media);
            thumbnail = bubbleWrapper.findViewById(R.id.audio_thumbnail);
            avatarIcon = bubbleWrapper.findViewById(R.id.avatar_icon);
            avatarOverlay = bubbleWrapper.findViewById(R.id.avatar_layer);
            nameText = bubbleWrapper.findViewById(R.id.name_text);
            nameText.setTypeface(titleTypeface);
            initialsText = bubbleWrapper.findViewById(R.id.initials_txt);
            leftPanel = bubbleWrapper.findViewById(R.id.playerpanel);
            playerPanel = bubbleWrapper.findViewById(R.id.playerpanelaudio);
            audioPanel = bubbleWrapper.findViewById(R.id.audio_chat_area);
            durationLabel = bubbleWrapper.findViewById(R.id.time);
            avatarFrame = bubbleWrapper.findViewById(R.id.frame_avatar);
        }
    }
}
