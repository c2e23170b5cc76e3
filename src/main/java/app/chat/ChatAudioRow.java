/*
 * Fills one chat-list row for an audio message, either a voice recording or another audio file.
 * getView inflates or recycles the row layout and caches its widgets in a ViewHolder. bindMessage
 * then sets the bubble, avatar, sender name, time, size and download state from the ChatData, and
 * updatePlaybackProgress runs last to apply play or pause state and position. The holder field
 * keeps the views from the latest getView; bindMessage, the playback methods and
 * RetryClickListener4 all change the row through it. Durations are kept on the message in seconds,
 * while the playback position is treated as milliseconds.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsano.gwc.R;

import java.io.File;

public class ChatAudioRow implements ChatRow, AppConstants {
    /**
     * The message this row displays; hashCode and equals depend on it and on avatarPath only.
     */
    ChatData message;
    private LayoutInflater inflater;
    private String avatarPath;
    /**
     * Used only by refreshFileState; bindMessage resolves the audio path again on every bind.
     */
    private String filePath;
    public Context context;

    /**
     * Both are static and overwritten by every constructor call. The ViewHolder constructor reads
     * them, so a row must exist before its holder is built, which getView guarantees because it is
     * an instance method.
     */
    private static Typeface primaryTypeface;
    private static Typeface secondaryTypeface;

    /**
     * Null until getView runs, and afterwards the views of the latest getView call; bindMessage
     * must not be called before that.
     */
    ChatAudioRow.ViewHolder holder;

    public ChatAudioRow(LayoutInflater inflater, ChatData message, String avatarPath, Context context) {
        this.avatarPath = avatarPath;
        this.message = message;
        this.inflater = inflater;
        this.context = context;

        filePath = ChatHelper.getAudioPath(context, message.getMessage());

        // A zero duration is treated as unknown, so the file is probed once here; for example, a
        // 75 s clip stores 75.
        if(message.getDuration() == 0) refreshFileState();

        primaryTypeface = AppUtils.getAvenirRomanTypeface(context);
        secondaryTypeface = AppUtils.getAvenirMediumTypeface(context);
    }

    /**
     * The duration is in whole seconds. A result of 0 is not written to the database, so the next
     * construction of a row for this message probes the file again.
     */
    private void refreshFileState() {
        message.setDuration(AppUtils.getMediaDurationSeconds(context, filePath));
        if(message.getDuration() != 0) MainApplication.getDatabase(context).updateMessage(message);
    }

    /**
     * Resets every relevant widget from the message, because recycled views would otherwise keep
     * the previous row's state. The avatarPath and context parameters shadow the fields of the
     * same names.
     */
    public void bindMessage(String avatarPath, ChatData message, Context context) {
        boolean isGroup = false;
        boolean isChannel = false;
        // isViewVisible() is used as a read-only flag; for group and channel rows it collapses the
        // content at the end of this method.
        boolean readOnly = message.isViewVisible();

        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
            isChannel = true;
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
            isGroup = true;

        // titleText may be missing from the layout, hence the null checks here and below.
        if (holder.titleText != null) holder.titleText.setVisibility(View.GONE);
        holder.overlayLayout.setVisibility(View.VISIBLE);

        // The status icon shows only for encrypted messages. The title also needs
        // isStarred().
        holder.statusIcon.setVisibility(View.GONE);
        if (message.isEncrypted()) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            if (message.isStarred()) {
                if(holder.titleText != null) holder.titleText.setVisibility(View.VISIBLE);
            }
        }

        // This group and channel tint is replaced further down by the selection block, which
        // applies either the same tint or the selection color.
        if (isGroup || isChannel) {
            holder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.background_audio_msg_left));
            holder.bubbleLayout.setPadding(15, 15, 10, 10);
            holder.backgroundLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
        }
        else {
            holder.bubbleLayout.setBackground(context.getDrawable(R.drawable.background_audio_msg_left));
            holder.bubbleLayout.setPadding(15, 15, 10, 10);
        }

        if (readOnly && message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
            holder.bubbleLayout.setBackground(context.getDrawable(R.drawable.background_audio_msg_left));
            holder.bubbleLayout.setPadding(15, 15, 10, 10);
        }

        // These are reset before the media-type branch so a recycled view never keeps icons from a
        // row of another kind.
        holder.infoText.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.fileNameText.setVisibility(View.GONE);
        holder.playIcon.setVisibility(View.GONE);

        // Voice recordings show the avatar frame with the mic icon; any other audio shows the
        // record icon and a file-name label instead.
        if(message.getMediaType().toString().equals(MessageType.AUDIO_RECORD.toString())) {
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationTextAlt.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.durationLayout.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.audioFrameLayout.setVisibility(View.VISIBLE);
            holder.micIcon.setVisibility(View.VISIBLE);
            holder.recordIcon.setVisibility(View.GONE);
            holder.infoText.setVisibility(View.VISIBLE);
            holder.infoText.setText("Voice Chat".toString());

            if (isGroup || isChannel) {
                holder.avatarView.setBackgroundResource(R.drawable.circle_view);
                holder.micIcon.setVisibility(View.GONE);
            }
            else {
                // A path longer than two characters is loaded with Glide; anything shorter falls
                // back to initials drawn on the avatar background.
                if(avatarPath.length() > 2) {
                    Glide.with(context.getApplicationContext())
                            .load(avatarPath)
                            .into(holder.avatarView);
                }
                else {
                    // This cast needs the avatar background to be a GradientDrawable; its color is
                    // then replaced with the first theme color.
                    GradientDrawable drawable = (GradientDrawable) holder.avatarView.getBackground();
                    ChatDatabase database = MainApplication.getDatabase(context);
                    String contactNumber = database.getNumberByContactUid(message.getContactUid());
                    String name = database.getDisplayName2(contactNumber);
                    String letter = "";
                    // Initials are the first letters of the first two space-separated words, so
                    // "ada lovelace" gives "AL"; a one-word name makes array[1] throw, and the
                    // catch uses "A" alone.
                    String[] array = name.split(" ");
                    try{
                        letter = (String.valueOf(array[0].charAt(0)) + String.valueOf(array[1].charAt(0))).toUpperCase();
                    }catch (Exception e){
                        // fewer than two words: use the first letter only
                        letter = String.valueOf(name.charAt(0)).toUpperCase();
                    }
                    drawable.setColor(Color.parseColor(AppUtils.themeColors[0]));
                    holder.avatarView.setBackgroundDrawable(drawable);
                    holder.initialsText.setText(letter);
                    holder.initialsText.setVisibility(View.VISIBLE);
                    holder.audioFrameLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            holder.durationText.setVisibility(View.GONE);
            holder.durationTextAlt.setVisibility(View.VISIBLE);
            holder.durationLayout.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.GONE);
            holder.audioFrameLayout.setVisibility(View.GONE);
            holder.micIcon.setVisibility(View.GONE);
            holder.recordIcon.setVisibility(View.VISIBLE);

            // The label drops everything up to the first underscore and after the last dot, so
            // "123_song.mp3" gives "song". Any failure is only logged and the label stays hidden.
            String fileName = "", name = "";
            try {
                fileName = message.getMessage();
                if (fileName != null && !TextUtils.isEmpty(fileName)) {
                    if (fileName.contains("_"))
                        fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());

                    name = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
                    holder.infoText.setVisibility(View.VISIBLE);
                    holder.infoText.setText(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These chat types never show the sender avatar or its overlay. For all other types,
        // isShowPic() true hides them and false shows the avatar.
        if(message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
                message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
            holder.avatarImage.setVisibility(View.GONE);
            holder.overlayLayout.setVisibility(View.GONE);
        }
        else{
            if (message.isShowPic()) {
                holder.avatarImage.setVisibility(View.GONE);
                holder.overlayLayout.setVisibility(View.GONE);
            } else {
                holder.avatarImage.setVisibility(View.VISIBLE);
            }
        }
        // Both labels get the same time of day; the read-only check at the end of the method
        // decides which one is visible.
        holder.primaryText.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));
        holder.secondaryText.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));

        // Group and channel rows name the sender from the number part of getBroadcastNames(); an
        // unknown number leaves the label empty.
        if (isGroup || isChannel){
            ChatDatabase database = MainApplication.getDatabase(context);
            holder.nameText.setVisibility(View.VISIBLE);
            String number = AppUtils.extractNumberPart(message.getBroadcastNames());
            String name = database.getDisplayNameForNumber(number);

            if (name != null) {
                holder.nameText.setText(name);
            }
            else {
                holder.nameText.setText("");
            }
            ContactData contact = database.getContactByNumber(number);

            if(contact != null) {
                // For channels, the contact's own name replaces the display name looked up above.
                if (isChannel) {
                    holder.nameText.setText(contact.getName());
                }
                // The picture is hidden only when the contact's flag equals "false" ignoring case;
                // a null flag keeps it shown.
                boolean showPic = true;
                if(contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("false"))
                    showPic = false;

                loadAvatar(avatarPath, holder.avatarImage, contact.getName(), holder.captionText, showPic);
            }
            else{
                // Without a contact, only a uid matching this fixed literal gets a picture, the
                // support_avatar drawable.
                if(message.getContactUid().trim().equalsIgnoreCase("01234567890")){
                    holder.avatarImage.setImageResource(R.drawable.support_avatar);
                }
            }
        }
        else {
            if(message.getContactUid().trim().equalsIgnoreCase("01234567890")){
                holder.avatarImage.setImageResource(R.drawable.support_avatar);
                holder.nameText.setVisibility(View.GONE);
            }
            else{
                holder.nameText.setVisibility(View.GONE);
            }
        }

        // A null path leaves file null, which the checks below treat the same as an existing file.
        String filePathLong = ChatHelper.getAudioPath(context, message.getMessage());

        File file = null;
        if (filePathLong != null) {
            file = new File(filePathLong);
        }

        // Download state is checked in order. Cancelled or progress -1 shows the download button,
        // or the cancel button for pinned messages. An existing file shows the progress bar while
        // progress is strictly between 0 and 100, and the play icon otherwise. A missing file
        // falls back to the same buttons as the cancelled case.
        if(message.getProgress() == -1 || message.isCancel()){
            holder.downloadIcon.setVisibility(View.GONE);
            if(message.isPinned()){
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.pauseIcon.setVisibility(View.GONE);
            }
            else {
                holder.cancelButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
            holder.playIcon.setVisibility(View.GONE);
            holder.fileNameText.setVisibility(View.GONE);
            holder.downloadProgressView.setVisibility(View.GONE);
        }
        else if (file == null || file.exists()) {
            // Progress 0 and 100 both count as done here; for example, 50 shows the bar while 100
            // shows play.
            if(message.getProgress() > 0 && message.getProgress() < 100){
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.downloadProgressView.setVisibility(View.VISIBLE);
            }
            else {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);
                holder.fileNameText.setVisibility(View.GONE);
                holder.downloadProgressView.setVisibility(View.GONE);
            }
        }
        else {
            holder.downloadIcon.setVisibility(View.GONE);
            if(message.isPinned()){
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.pauseIcon.setVisibility(View.GONE);
            }
            else {
                holder.cancelButton.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
            }
            holder.playIcon.setVisibility(View.GONE);
            holder.fileNameText.setVisibility(View.GONE);
            holder.downloadProgressView.setVisibility(View.GONE);
        }

        // Listeners are set on every bind so a recycled view acts on this row's message.
        // downloadButton and cancelButton both start a download through DownloadClickListener8,
        // while downloadIcon cancels one through RetryClickListener4.
        holder.downloadButton.setOnClickListener(new DownloadClickListener8(this, context, message));
        holder.downloadProgressView.setProgress(message.getProgress());

        // A selected row uses a fixed packed color int; otherwise group and channel rows keep
        // their tint and all others become transparent.
        if (message.isSelected()) {
            holder.backgroundLayout.setBackgroundColor(-1724598812);
        } else {
            if((isGroup || isChannel)) {
                holder.backgroundLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
            }else {
                holder.backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // The size text goes to both duration labels. Any failure is only logged, and the labels
        // keep their previous texts.
        try {
            String sizeString = ChatHelper.formatFileSize(message.getMediaSize());
            holder.durationText.setText(sizeString);
            holder.durationTextAlt.setText(sizeString);

            // getDuration() is in seconds and formatDuration takes milliseconds; "00:00" hides
            // both time labels, but updatePlaybackProgress later shows them again and replaces
            // their text.
            String duration = ChatHelper.formatDuration(message.getDuration() * 1000);
            if(duration.equalsIgnoreCase("00:00")) {
                holder.currentTimeText.setVisibility(View.GONE);
                holder.totalTimeText.setVisibility(View.GONE);
            }
            else {
                holder.currentTimeText.setVisibility(View.VISIBLE);
                holder.totalTimeText.setVisibility(View.VISIBLE);
                holder.currentTimeText.setText("00:00");
                holder.totalTimeText.setText(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.avatarImage.setOnClickListener(new OpenChatClickListener2(this, message, context));
        holder.downloadIcon.setOnClickListener(new RetryClickListener4(this, context, message));
        holder.cancelButton.setOnClickListener(new DownloadClickListener8(this, context, message));

        // Read-only group and channel rows collapse to the secondary time label; all other rows
        // show the content and the primary time.
        if ((isGroup || isChannel) && readOnly) {
            holder.overlayLayout.setVisibility(View.GONE);
            holder.nameText.setVisibility(View.GONE);
            holder.secondaryText.setVisibility(View.VISIBLE);
            holder.primaryText.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.primaryText.setVisibility(View.VISIBLE);
            holder.secondaryText.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after bindMessage in getView, so its visibility choices win. getPageNumber() serves as
     * the position in milliseconds, and the seek bar max is the duration in milliseconds, so 75 s
     * gives 75000. When paused, only the pause icon is hidden; otherwise play is swapped for
     * pause.
     */
    final void updatePlaybackProgress(ChatAudioRow.ViewHolder viewHolder) {
        if(PlaybackState.PAUSED.toString().equals(message.getTransferStateName())){
            viewHolder.pauseIcon.setVisibility(View.GONE);
        }
        else {
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.pauseIcon.setVisibility(View.VISIBLE);
        }
        // This raw number is replaced right away by updateDurationText.
        viewHolder.currentTimeText.setText(""+message.getPageNumber());
        viewHolder.playbackSeekBar.setProgress(message.getPageNumber());
        viewHolder.playbackSeekBar.setMax((int)(message.getDuration() * 1000));
        updateDurationText(viewHolder);
    }

    /**
     * A new view is inflated with no parent and tagged with its ViewHolder, while a reused
     * convertView supplies its tag. Binding is skipped when context is null, but playback state is
     * still applied.
     */
    @Override
    public View getView(View convertView, int maxWidth) {
        View view;

        if (convertView == null) {
            ViewGroup parentContainer = (ViewGroup) inflater.inflate(R.layout.row_incoming_chatmessage, null);
            holder = new ChatAudioRow.ViewHolder(parentContainer);
            parentContainer.setTag(holder);
            view = parentContainer;
        } else {
            view = convertView;
            holder =(ChatAudioRow.ViewHolder) view.getTag();
        }

        if(context != null) bindMessage(avatarPath, message, context);

        updatePlaybackProgress(holder);

        // The play and pause listeners are attached on every call so they always refer to this
        // row.
        holder.playIcon.setOnClickListener(new PlayClickListener2(this));

        holder.pauseIcon.setOnClickListener(new PauseClickListener(this));

        return view;
    }

    /**
     * Returns the ordinal of AUDIOROW_LEFT, so the value changes if that enum's constants are
     * reordered.
     */
    @Override /* ChatRow */
    public int getViewType() {
        return RowType.AUDIOROW_LEFT.ordinal();
    }

    /**
     * Combines only message and avatarPath with the 31-multiplier scheme, matching equals;
     * inflater, context and holder are ignored.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((avatarPath == null) ? 0 : avatarPath.hashCode());
        return result;
    }

    /**
     * Rows are equal when they are the same class and have equal messages and equal avatar paths;
     * two nulls count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        ChatAudioRow other = (ChatAudioRow) obj;
        if(message == null) {
            if(other.message != null)
                return false;
        } else
        if(!message.equals(other.message))
            return false;
        if(avatarPath == null) {
            if(other.avatarPath != null)
                return false;
        } else
        if(!avatarPath.equals(other.avatarPath))
            return false;
        return true;
    }

    /**
     * Writes the current and total time labels from the message and always makes both visible.
     */
    private void updateDurationText(ChatAudioRow.ViewHolder viewHolder) {
        // The cast applies to getDuration() before the multiply, so total is in milliseconds; for
        // example, 75 s gives 75000, which splits into 15 s, 1 min and 0 h.
        int total = (int) message.getDuration() * 1000;
        int currentTime = message.getPageNumber();

        String[] parts;
        int sec = (total / 1000) % 60;
        int min = (total / 60000) % 60;
        // Hours wrap at 24, so a duration of a day or more shows only the remainder.
        int hrs = (total / 3600000) % 24;

        int currentSec = (currentTime / 1000) % 60;
        int currentMin = (currentTime / 60000) % 60;
        int currentHrs = (currentTime / 3600000) % 24;

        // Under an hour the format is mm:ss, so position 30000 with total 75000 gives "00:30 " and
        // " 01:15"; splitting on "/" keeps the spaces beside the slash.
        if(hrs == 0) {
            viewHolder.currentTimeText.setVisibility(View.VISIBLE);
            viewHolder.totalTimeText.setVisibility(View.VISIBLE);
            parts = String.format("%02d:%02d / %02d:%02d", currentMin, currentSec, min, sec).split("/");
            viewHolder.currentTimeText.setText(parts[0]);
            viewHolder.totalTimeText.setText(parts[1]);
        } else {
            viewHolder.currentTimeText.setVisibility(View.VISIBLE);
            viewHolder.totalTimeText.setVisibility(View.VISIBLE);
            // At an hour or more, both sides gain hours; for example, a total of 3725 s shows
            // 01:02:05.
            parts = String.format("%02d:%02d:%02d / %02d:%02d:%02d", currentHrs, currentMin, currentSec, hrs, min, sec).split("/");
            viewHolder.currentTimeText.setText(parts[0]);
            viewHolder.totalTimeText.setText(parts[1]);
        }
    }

    @Override
    public ChatData getMessage(){
        return message;
    }

    /**
     * A non-empty path is passed through unchanged, and a null or empty path passes the literal
     * "2" instead; all other arguments are the same in both calls.
     */
    private void loadAvatar(String avatarPath, ImageView avatarImage, String contactName, TextView textView, boolean showImage) {
        if(avatarPath != null && avatarPath.length() > 0) {
            MainApplication.setInitialsAvatar(avatarPath, avatarImage, 200, 200, textView, contactName, 2,showImage);
        }
        else {
            MainApplication.setInitialsAvatar("2", avatarImage, 200, 200, textView, contactName, 2,showImage);
        }
    }

    // ViewHolder
    static class ViewHolder {


        private ImageView avatarImage;
        private TextView nameText;
        private TextView captionText;
        private FontPreferenceTextView primaryText;
        private FontPreferenceTextView secondaryText;
        private RelativeLayout contentLayout;
        private FontPreferenceTextView durationText;
        private FontPreferenceTextView durationTextAlt;
        private FrameLayout overlayLayout;
        private TextView initialsText;
        private LinearLayout leftLayout;
        private LinearLayout rightLayout;
        private LinearLayout durationLayout;
        private LinearLayout backgroundLayout;
        private FrameLayout audioFrameLayout;

        private ImageView statusIcon;
        private ImageView avatarView;
        private TextView infoText;
        private LinearLayout bubbleLayout;
        private ImageView recordIcon;
        private ImageView micIcon;
        private TextView titleText;

        /**
         * Playback widgets that updatePlaybackProgress and updateDurationText change on every
         * getView.
         */
        ImageView playIcon;
        ImageView pauseIcon;
        FontPreferenceTextView currentTimeText;
        FontPreferenceTextView totalTimeText;

        /**
         * Package-private so RetryClickListener4 can switch them through row.holder; the private
         * fields above are reached only inside ChatAudioRow.
         */
        ImageView downloadIcon;
        Button downloadButton;
        Button cancelButton;
        TextView fileNameText;
        ProgressBar downloadProgressView;
        SeekBar playbackSeekBar;

        /**
         * Looks up each widget once per inflated view. Only titleText is null-checked later, so
         * every other id must exist in the layout.
         */
        public ViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.titleText);
            statusIcon = (ImageView) view.findViewById(R.id.statusIcon);
            bubbleLayout = (LinearLayout) view.findViewById(R.id.bubbleLayout);
            downloadIcon = (ImageView) view.findViewById(R.id.downloadIcon);
            cancelButton = (Button) view.findViewById(R.id.cancelButton);
            downloadButton = (Button) view.findViewById(R.id.downloadButton);
            primaryText = (FontPreferenceTextView) view.findViewById(R.id.primaryText);
            secondaryText = (FontPreferenceTextView) view.findViewById(R.id.secondaryText);
            // secondaryText takes primaryText's original typeface in bold, because this line runs
            // before primaryText's own change.
            secondaryText.setTypeface(primaryText.getTypeface(), Typeface.BOLD);
            primaryText.setTypeface(primaryText.getTypeface(),Typeface.BOLD);
            currentTimeText = (FontPreferenceTextView) view.findViewById(R.id.currentTimeText);
            // The static typefaces must already be set by a ChatAudioRow constructor when this
            // line runs.
            currentTimeText.setTypeface(ChatAudioRow.secondaryTypeface);
            durationText = (FontPreferenceTextView) view.findViewById(R.id.durationText);
            durationText.setTypeface(ChatAudioRow.primaryTypeface);
            totalTimeText = (FontPreferenceTextView) view.findViewById(R.id.totalTimeText);
            totalTimeText.setTypeface(ChatAudioRow.secondaryTypeface);
            overlayLayout = (FrameLayout) view.findViewById(R.id.overlayLayout);
            avatarImage = (ImageView) view.findViewById(R.id.avatarImage);
            playIcon = (ImageView) view.findViewById(R.id.playIcon);
            pauseIcon = (ImageView) view.findViewById(R.id.pauseIcon);
            playbackSeekBar = (SeekBar) view.findViewById(R.id.playbackSeekBar);
            downloadProgressView = (ProgressBar) view.findViewById(R.id.downloadProgressView);
            fileNameText = (TextView) view.findViewById(R.id.fileNameText);
            nameText = (TextView) view.findViewById(R.id.nameText);
            nameText.setTypeface(primaryTypeface, Typeface.BOLD);
            backgroundLayout = (LinearLayout) view.findViewById(R.id.backgroundLayout);
            recordIcon = (ImageView) view.findViewById(R.id.recordIcon);
            avatarView = (ImageView) view.findViewById(R.id.avatarView);
            micIcon = (ImageView) view.findViewById(R.id.micIcon);
            infoText = (TextView) view.findViewById(R.id.infoText);
            initialsText = (TextView) view.findViewById(R.id.initialsText);
            captionText = (TextView) view.findViewById(R.id.captionText);
            leftLayout = (LinearLayout) view.findViewById(R.id.leftLayout);
            rightLayout = (LinearLayout) view.findViewById(R.id.rightLayout);
            durationLayout = (LinearLayout) view.findViewById(R.id.durationLayout);
            durationTextAlt = (FontPreferenceTextView) view.findViewById(R.id.durationTextAlt);
            audioFrameLayout = (FrameLayout) view.findViewById(R.id.audioFrameLayout);
            contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
        }
    }

}
