/*
 * Renders one incoming audio message as a chat-list row. getView inflates or reuses the layout and
 * its cached ViewHolder. bindView then sets backgrounds, padding, margins, title, sender name,
 * avatar and the download, progress and play controls from the ChatData fields. updateProgress
 * runs last and writes the playback times, replacing the ones bindView set. The constructor
 * resolves the local audio path and fills in a zero duration from that file. Click listeners
 * receive this adapter, and StopDownloadListener changes buttons through the viewHolder field,
 * which holds the holder of the view most recently passed to getView.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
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

public class AudioRowAdapter implements ChatRow, ActivityCallbacks {

    public Context context;
    ChatData message;
    private SharedPreferences prefs;
    /**
     * Read once from the "keys" preferences with a default of 0. bindView compares it against
     * fixed thresholds to choose the bubble padding and, off large screens, the right margin, so a
     * missing value lands in the compact padding and the 100 margin.
     */
    private int density;
    /**
     * Reassigned on every getView call, so it refers to the holder of the last view bound.
     * StopDownloadListener uses it to swap buttons after a cancel.
     */
    ViewHolder viewHolder;
    private LayoutInflater inflater;
    private boolean largeScreen;
    private String chatId;
    /**
     * Local file path resolved from the message text in the constructor; only loadDuration reads
     * it.
     */
    private String localPath;
    /**
     * Static so the static ViewHolder can apply them. Each constructor reassigns both, so an
     * adapter must exist before any ViewHolder is built, which getView guarantees.
     */
    private static Typeface typefaceBold;
    private static Typeface typefaceRegular;

    public AudioRowAdapter(LayoutInflater inflater, ChatData message, String chatId, Context context) {
        this.chatId = chatId;
        this.message = message;
        this.inflater = inflater;
        this.context = context;
        prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        density = prefs.getInt("density", 0);
        localPath = ChatHelper.getAudioPath(context, message.getMessage());
        // A zero duration is treated as unknown. loadDuration saves only a non-zero result, so a
        // file that still yields 0 is read again the next time an adapter is built for this
        // message.
        if (message.getDuration() == 0) {
            loadDuration();
        }
        typefaceBold = AppUtils.getAvenirMediumTypeface(context);
        typefaceRegular = AppUtils.getAvenirRomanTypeface(context);
        largeScreen = AppUtils.isDeviceFlagSet(context);
    }

    /**
     * Reads the media duration from the local file and saves it to the database
     */
    private void loadDuration() {
        // Stored on the in-memory message before the check, so later binding uses it even when it
        // is 0. The rest of the class treats this value as seconds and multiplies it by 1000 to
        // get milliseconds.
        message.setDuration(AppUtils.getMediaDurationSeconds(context, localPath));
        if (message.getDuration() != 0) {
            ChatDatabase db = AppState.getDatabase(context);
            db.updateMessage(message);
        }
    }

    /**
     * Sets every view in the current viewHolder for the given message; number and position are
     * passed on to setInitialsAvatar for non-group voice records. Branches set visibility
     * explicitly because a recycled row may still show another message's state.
     */
    public void bindView(final String number, final ChatData message, final Context context, int position) {
        boolean viewVisible = message.isViewVisible();
        boolean channel = message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString());
        boolean group = message.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString());

        // The overlay starts visible on each bind. It is hidden later for the chat types without
        // an avatar column, when isShowPic is true, or for a visible group or channel message at
        // the end.
        viewHolder.overlay.setVisibility(View.VISIBLE);
        if (group || channel) {
            viewHolder.bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.bubbleLayout.setBackgroundColor(Color.parseColor("#E6F7FE"));
        } else {
            viewHolder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_chat_avatar));
        }
        // titleView is the only view null-checked here. It is shown only for encrypted messages
        // whose title flag is set.
        if (viewHolder.titleView != null)
            viewHolder.titleView.setVisibility(View.GONE);
        viewHolder.headerImage.setVisibility(View.GONE);
        if (message.isEncrypted()) {
            viewHolder.headerImage.setVisibility(View.VISIBLE);
            if (message.isTitleShown() && viewHolder.titleView != null)
                viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        // For one-to-one and nearby chats, a visible message replaces the avatar-bubble background
        // chosen above.
        if (viewVisible) {
            if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                    || message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                viewHolder.bubbleLayout.setBackground(context.getResources().getDrawable(R.drawable.solid_bg_my_chat));
            }
        }

        // The first matching threshold wins. 640 and above and 480 and above get the same padding,
        // only exactly 320 gets the middle values, and anything else, for example 400 or the
        // default 0, gets the compact padding.
        if (density >= 640) {
            viewHolder.bubbleLayout.setPadding(48, 15, 25, 10);
        } else if (density >= 480) {
            viewHolder.bubbleLayout.setPadding(48, 15, 25, 10);
        } else if (density == 320) {
            viewHolder.bubbleLayout.setPadding(40, 15, 25, 10);
        } else {
            viewHolder.bubbleLayout.setPadding(30, 5, 25, 10);
        }

        // These four start hidden on every bind; later branches re-show only the ones their case
        // needs.
        viewHolder.cancelIcon.setVisibility(View.GONE);
        viewHolder.titleText.setVisibility(View.GONE);
        viewHolder.playIcon.setVisibility(View.GONE);
        viewHolder.sizeText.setVisibility(View.GONE);
        // Voice records show the size line, the avatar cover with the speaker badge and a fixed
        // "Voice Chat" title. Any other audio shows the mic icon, the size in durationText and a
        // title derived from the file name.
        if (message.getMediaType().toString().equals(MediaType.AUDIO_RECORD.toString())) {
            viewHolder.timeText.setVisibility(View.VISIBLE);
            viewHolder.durationText.setVisibility(View.GONE);
            viewHolder.voiceLayout.setVisibility(View.GONE);
            viewHolder.fileLayout.setVisibility(View.VISIBLE);
            viewHolder.actionLayout.setVisibility(View.GONE);
            viewHolder.audioIcon.setVisibility(View.VISIBLE);
            viewHolder.coverLayout.setVisibility(View.VISIBLE);
            viewHolder.speakerIcon.setVisibility(View.VISIBLE);
            viewHolder.micIcon.setVisibility(View.GONE);
            viewHolder.titleText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setText("Voice Chat".toString());
            // Outside groups, the avatar is drawn for the contact found through the message's
            // contact uid. A suggested number takes its name from getContactName2 instead of
            // getDisplayName2.
            if (!group) {
                ChatDatabase db = AppState.getDatabase(context);
                String recName = db.getDisplayName2(db.getNumberByUandMeId(message.getContactUid()));
                String normCont = db.getNumberByUandMeId(message.getContactUid());
                if (db.isSuggested(db.getNumberByUandMeId(message.getContactUid()))) {
                    recName = db.getContactName2(db.getNumberByUandMeId(message.getContactUid()));
                }

                ContactData contact = db.getContactByNumber(normCont);
                // True when no contact row exists or when its flag is null or anything other than
                // "false" (case-insensitive).
                boolean showProfilePic = contact == null || !(contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("false"));

                AppState.setInitialsAvatar(number, viewHolder.audioIcon, 200, 200, viewHolder.contactText, recName, position, showProfilePic);
            } else {
                viewHolder.audioIcon.setBackgroundResource(R.drawable.group_chat_icon);
                viewHolder.speakerIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.durationText.setVisibility(View.VISIBLE);
            viewHolder.actionLayout.setVisibility(View.GONE);
            viewHolder.voiceLayout.setVisibility(View.GONE);
            viewHolder.fileLayout.setVisibility(View.VISIBLE);
            viewHolder.audioIcon.setVisibility(View.GONE);
            viewHolder.coverLayout.setVisibility(View.GONE);
            viewHolder.speakerIcon.setVisibility(View.GONE);
            viewHolder.micIcon.setVisibility(View.VISIBLE);

            try {
                String str = message.getMessage();

                String path = str;
                // The title is the text after the first underscore with everything from the last
                // dot removed. For example, "123_my_song.v2.mp3" becomes "my_song.v2" and "clip"
                // stays "clip". A null or empty message leaves the title hidden.
                if (path != null && !TextUtils.isEmpty(path)) {

                    if (path.contains("_")) {
                        path = path.substring(path.indexOf("_") + 1, path.length());
                    }
                    boolean hasDot = path.contains(".");
                    if (hasDot) {
                        path = path.substring(0, path.lastIndexOf("."));
                    }
                    viewHolder.titleText.setVisibility(View.VISIBLE);
                    viewHolder.titleText.setText(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Chat types other than admin, client messages, subscription, single and nearby keep the
        // avatar column with no margin. The listed types hide the avatar and overlay and give the
        // text container a right margin instead.
        if (!message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())
                && !message.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
            // Here a true isShowPic hides both the avatar and the overlay; false shows the avatar.
            if (message.isShowPic()) {
                viewHolder.avatarImage.setVisibility(View.GONE);
                viewHolder.overlay.setVisibility(View.GONE);
            } else {
                viewHolder.avatarImage.setVisibility(View.VISIBLE);
            }
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.textContainer.getLayoutParams();
            param.setMargins(0, 0, 0, 0);
            viewHolder.textContainer.setLayoutParams(param);
        } else {
            viewHolder.avatarImage.setVisibility(View.GONE);
            viewHolder.overlay.setVisibility(View.GONE);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.textContainer.getLayoutParams();

            // On large screens the display size sets the margin: a 1280x800 display meets width <
            // 1300 and height <= 800 and gets 80, while a 1920x1200 display fails both tests and
            // gets 300. Other devices use the stored density: 100 below 560, 170 from 560 up.
            if (largeScreen) {
                int width;
                int height;
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                height = size.y;

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(((Activity) context).getWindow().getAttributes());
                if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                    param.setMargins(0, 0, 80, 0);
                } else {
                    param.setMargins(0, 0, 300, 0);
                }
            } else if (density < 560) {
                param.setMargins(0, 0, 100, 0);
            } else {
                param.setMargins(0, 0, 170, 0);
            }
            // Admin and client-message rows replace the title with the caption when it is
            // non-empty; a null or empty caption keeps the title set above.
            if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
                    || message.getChatType().equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                if (message.getCaption() != null && message.getCaption().length() > 0) {
                    viewHolder.titleText.setText(message.getCaption());
                }
            }
            viewHolder.textContainer.setLayoutParams(param);
        }
        // messageText holds the time of day parsed from the message date, not the message body.
        viewHolder.messageText.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));

        // Outside groups and channels the sender name is always hidden; the fixed contact id only
        // changes the avatar image.
        if (!group && !channel) {
            if (message.getContactUid().trim().equalsIgnoreCase("05550100100")) {
                viewHolder.avatarImage.setImageResource(R.drawable.grey_avatar_third_party2);
                viewHolder.nameText.setVisibility(View.GONE);
            } else {
                viewHolder.nameText.setVisibility(View.GONE);
            }
        } else {
            // Group and channel rows take the sender number from the broadcast names and show its
            // display name, or blank when none is found. A channel with a contact row shows that
            // contact's own name instead.
            ChatDatabase db = AppState.getDatabase(context);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            String num = AppUtils.extractNumberPart(message.getBroadcastNames());
            String name = db.getDisplayNameForNumber(num);
            if (name != null) {
                viewHolder.nameText.setText(name);

            } else {
                viewHolder.nameText.setText("");
            }

            final ContactData contact = db.getContactByNumber(num);
            if (contact != null) {
                if (channel) {
                    viewHolder.nameText.setText(contact.getName());
                }
                // Same rule as for voice records: the picture is shown unless the contact's flag
                // reads "false".
                boolean showProfilePic = !(contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("false"));

                loadAvatar(contact.getProfilePic(), viewHolder.avatarImage, contact.getName(), viewHolder.subtitleText, showProfilePic);
            } else {
                if (message.getContactUid().trim().equalsIgnoreCase("05550100100")) {
                    viewHolder.avatarImage.setImageResource(R.drawable.grey_avatar_third_party2);
                }
            }
        }
        ChatHelper.noOpLog("Media Progress================", "Media Progress==" + message.getProgress());
        // A null audio path leaves file null, which skips the missing-file test and goes straight
        // to the progress-based choice.
        String str = ChatHelper.getAudioPath(context, message.getMessage());
        File file = null;
        if (str != null) {
            file = new File(str);
        }
        // Controls are chosen in order. A progress of -1 or a cancelled transfer comes first, then
        // a missing local file; both show retry for pinned messages and download otherwise.
        // Otherwise, progress strictly between 0 and 100 (e.g. 45) shows the cancel icon and
        // progress bar, and any other value such as 0 or 100 shows the play icon.
        if (message.getProgress() == -1 || message.isCancel()) {
            viewHolder.cancelIcon.setVisibility(View.GONE);
            if (message.isPinned()) {
                viewHolder.retryButton.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                viewHolder.pauseIcon.setVisibility(View.GONE);
            } else {
                viewHolder.retryButton.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
            }
            viewHolder.playIcon.setVisibility(View.GONE);
            viewHolder.sizeText.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
        } else {
            if (file != null && !file.exists()) {
                viewHolder.cancelIcon.setVisibility(View.GONE);
                if (message.isPinned()) {
                    viewHolder.retryButton.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.playIcon.setVisibility(View.VISIBLE);
                    viewHolder.pauseIcon.setVisibility(View.GONE);
                } else {
                    viewHolder.retryButton.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                }
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.sizeText.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.GONE);
            } else {
                if (message.getProgress() > 0 && message.getProgress() < 100) {
                    viewHolder.cancelIcon.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.retryButton.setVisibility(View.GONE);
                    viewHolder.playIcon.setVisibility(View.GONE);
                    viewHolder.progressView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cancelIcon.setVisibility(View.GONE);
                    viewHolder.playIcon.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.retryButton.setVisibility(View.GONE);
                    viewHolder.sizeText.setVisibility(View.GONE);
                    viewHolder.progressView.setVisibility(View.GONE);
                }
            }
        }
        // Listeners are rebuilt on each bind so they capture the message now shown in this
        // recycled view.
        viewHolder.downloadButton.setOnClickListener(new DownloadClickListener(this, context, message));
        viewHolder.progressView.setProgress(message.getProgress());
        // An ARGB value with alpha 0x99 gives selected rows a partly transparent tint; other rows
        // are cleared to transparent.
        if (message.isSelected()) {
            viewHolder.highlightLayout.setBackgroundColor(0x9934B5E4);
        } else {
            viewHolder.highlightLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        try {
            // Both size labels get the same text because the voice-record branch above leaves
            // exactly one of them visible.
            String formattedSize = ChatHelper.formatFileSize(message.getMediaSize());
            viewHolder.timeText.setText(formattedSize);
            viewHolder.durationText.setText(formattedSize);
            // The duration in seconds becomes milliseconds, so 125 gives 125000. A result
            // formatted as "00:00" hides both time labels; otherwise they show "00:00" against the
            // total until updateProgress rewrites them.
            final long mediaLengthInMilliseconds = message.getDuration() * 1000;
            String duration = ChatHelper.formatDuration(mediaLengthInMilliseconds);
            if (duration.equalsIgnoreCase("00:00")) {
                viewHolder.elapsedText.setVisibility(View.GONE);
                viewHolder.totalTimeText.setVisibility(View.GONE);
            } else {
                viewHolder.elapsedText.setVisibility(View.VISIBLE);
                viewHolder.totalTimeText.setVisibility(View.VISIBLE);
                viewHolder.elapsedText.setText("00:00");
                viewHolder.totalTimeText.setText(duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.avatarImage.setOnClickListener(new ContactOpenListener(this, message, context));
        viewHolder.cancelIcon.setOnClickListener(new StopDownloadListener(this, context, message));
        // When the file exists under the app directory's Media/Audio folder, the progress bar is
        // hidden whatever the stored progress. This path is built directly from the message text,
        // apart from getAudioPath.
        String actualFile = ChatHelper.getDirectoryPath(context) + "/Media/Audio/" + message.getMessage();
        File file1 = new File(actualFile);
        if (file1.exists()) {
            viewHolder.progressView.setVisibility(View.GONE);
        }
        viewHolder.retryButton.setOnClickListener(new DownloadButtonListener(this, context, message));
        // A visible group or channel message hides the overlay that was shown at the top of this
        // method.
        if (group || channel) {
            if (viewVisible) {
                viewHolder.overlay.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Switches the play and pause icons from the transfer state name and sets the seek bar,
     * treating getPageNumber as elapsed milliseconds and duration times 1000 as the maximum.
     * updateTime then overwrites elapsedText, so the raw number set here never stays on screen.
     */
    final void updateProgress(ViewHolder holder) {
        // A PAUSED state only hides the pause icon and leaves the play icon as bindView set it;
        // any other state shows pause in place of play.
        if (PlaybackState.PAUSED.toString().equals(message.getTransferStateName())) {
            holder.pauseIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.pauseIcon.setVisibility(View.VISIBLE);
        }
        holder.elapsedText.setText(message.getPageNumber() + "");
        holder.seekBar.setProgress(message.getPageNumber());
        final long mediaLengthInMilliseconds = message.getDuration() * 1000;
        holder.seekBar.setMax((int) (mediaLengthInMilliseconds));
        updateTime(holder);
    }

    @Override
    public View getView(View view, int position) {
        // A null view means there is nothing to recycle, so a new row is inflated and its holder
        // stored as the tag. Otherwise the tagged holder is reused, which skips the findViewById
        // lookups.
        if (view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.list_item_chatrow_audio_left, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Without a context the row is not bound, yet playback state and the play and pause
        // listeners are still applied.
        if (context != null) {
            bindView(chatId, message, context, position);
        }
        // Runs after bindView so the playback icons and times override the defaults bindView set.
        updateProgress(viewHolder);
        viewHolder.playIcon.setOnClickListener(new PlayAudioClickListener(this));
        viewHolder.pauseIcon.setOnClickListener(new PauseAudioClickListener(this));
        return view;
    }

    @Override
    public int getViewType() {
        // The enum ordinal identifies this layout among the RowType values, so reordering those
        // constants changes the result.
        return RowType.AUDIOROW_LEFT.ordinal();
    }

    @Override
    public int hashCode() {
        // Combines the hashes of message and chat id with the usual multiply-by-31 scheme, a null
        // counting as 0, over the same two fields equals compares.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result
                + ((chatId == null) ? 0 : chatId.hashCode());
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
        AudioRowAdapter other = (AudioRowAdapter) obj;
        if (message == null) {
            if (other.message != null)
                return false;
        } else if (!message.equals(other.message))
            return false;
        if (chatId == null) {
            if (other.chatId != null)
                return false;
        } else if (!chatId.equals(other.chatId))
            return false;

        return true;
    }

    /**
     * Shows the elapsed and total playback time
     */
    private void updateTime(ViewHolder holder) {

        // Splits both values into hours, minutes and seconds and formats them. With a 125 s
        // duration and position 3000 ms, the total of 125000 ms gives 0 hours, 2 minutes and 5
        // seconds, so the text is "00:03 / 02:05". With 3725 s the hours become 1 and the longer
        // format gives "01:02:05" for the total. Hours wrap at 24.
        int totalDuration = (int) message.getDuration() * 1000;
        int currentDuration = message.getPageNumber();
        // Displaying total duration time
        // Total Duration in seconds
        final int TotalSeconds = (totalDuration / 1000) % 60;
        // Total Duration in minutes
        final int TotalMinutes = (totalDuration / (60 * 1000)) % 60;
        // Total Duration in hours
        final int TotalHours = (totalDuration / (60 * 60 * 1000)) % 24;

        // Displaying time completed playing
        // Current Seconds
        final int Seconds = (currentDuration / 1000) % 60;
        // Current Minutes
        final int Minutes = (currentDuration / (60 * 1000)) % 60;
        // Current Hours
        final int Hours = (currentDuration / (60 * 60 * 1000)) % 24;

        // The hour fields appear only when the total reaches an hour; the elapsed time uses the
        // same format as the total.
        if (TotalHours == 0) {
            holder.elapsedText.setVisibility(View.VISIBLE);
            holder.totalTimeText.setVisibility(View.VISIBLE);

            // Both times are built in one string and split on "/", so each label keeps the space
            // beside the separator, e.g. "00:03 " and " 02:05".
            String dur = String.format("%02d:%02d / %02d:%02d", Minutes, Seconds, TotalMinutes, TotalSeconds);
            String[] split = dur.split("/");
            holder.elapsedText.setText(split[0]);
            holder.totalTimeText.setText(split[1]);
        } else {
            holder.elapsedText.setVisibility(View.VISIBLE);
            holder.totalTimeText.setVisibility(View.VISIBLE);
            String dur = String.format("%02d:%02d:%02d / %02d:%02d:%02d", Hours, Minutes, Seconds, TotalHours, TotalMinutes, TotalSeconds);
            String[] split = dur.split("/");
            holder.elapsedText.setText(split[0]);
            holder.totalTimeText.setText(split[1]);
        }

    }

    @Override
    public ChatData getMessage() {
        return message;
    }

    /**
     * Sets the contact avatar
     *
     * @param profilePic profilePic
     */
    private void loadAvatar(String profilePic, ImageView imageView, String name, final TextView subtitleText, boolean showProfilePic) {
        // A null or empty picture falls back to the literal "2" as the first argument; the
        // position argument is 2 in both calls.
        if (profilePic != null && profilePic.length() > 0) {
            AppState.setInitialsAvatar(profilePic, imageView, 200, 200, subtitleText, name, 2, showProfilePic);
        } else {
            AppState.setInitialsAvatar("2", imageView, 200, 200, subtitleText, name, 2, showProfilePic);
        }
    }

    /**
     * ViewHolder
     */
    static class ViewHolder {
        /**
         * Caches the row's child views so a recycled row skips the lookups. The package-private
         * fields include those StopDownloadListener changes through the adapter.
         */
        private LinearLayout highlightLayout, textContainer, fileLayout, actionLayout, voiceLayout;
        private LinearLayout bubbleLayout;
        private ImageView avatarImage;
        private ImageView audioIcon;
        private TextView nameText;
        private FrameLayout coverLayout, overlay;
        private TextView titleText;
        private TextView subtitleText;
        private TextView contactText;
        private CustomTextView durationText;
        private CustomTextView messageText;
        private CustomTextView timeText;
        private ImageView micIcon;
        private TextView titleView;
        private ImageView headerImage;
        ProgressBar progressView;
        ImageView cancelIcon;
        Button downloadButton;
        Button retryButton;
        private ImageView speakerIcon;
        TextView sizeText;
        ImageView playIcon;
        ImageView pauseIcon;
        SeekBar seekBar;
        CustomTextView elapsedText;
        CustomTextView totalTimeText;

        public ViewHolder(View root) {

            this.titleView = (TextView) root.findViewById(R.id.titleView);
            this.headerImage = (ImageView) root.findViewById(R.id.headerImage);
            this.bubbleLayout = (LinearLayout) root.findViewById(R.id.bubbleLayout);
            this.cancelIcon = (ImageView) root.findViewById(R.id.cancelicon);
            this.retryButton = (Button) root.findViewById(R.id.retryButton);
            this.downloadButton = (Button) root.findViewById(R.id.downloadButton);
            this.messageText = (CustomTextView) root.findViewById(R.id.messageText);
            // Reads the static typefaces, so an adapter must have been constructed first. Bold
            // goes to the time of day, size and title, regular to the elapsed and total times.
            this.messageText.setTypeface(typefaceBold);
            this.elapsedText = (CustomTextView) root.findViewById(R.id.elapsedText);
            this.elapsedText.setTypeface(typefaceRegular);
            this.timeText = (CustomTextView) root.findViewById(R.id.timeText);
            this.timeText.setTypeface(typefaceBold);
            this.totalTimeText = (CustomTextView) root.findViewById(R.id.totalTimeText);
            this.totalTimeText.setTypeface(typefaceRegular);
            this.overlay = (FrameLayout) root.findViewById(R.id.overlay);
            this.avatarImage = (ImageView) root.findViewById(R.id.avatarImage);
            this.playIcon = (ImageView) root.findViewById(R.id.playIcon);
            this.pauseIcon = (ImageView) root.findViewById(R.id.pauseIcon);
            this.seekBar = (SeekBar) root.findViewById(R.id.seekBar1);
            this.progressView = (ProgressBar) root.findViewById(R.id.progressView);
            this.sizeText = (TextView) root.findViewById(R.id.sizeText);
            this.nameText = (TextView) root.findViewById(R.id.nameText);
            this.highlightLayout = (LinearLayout) root.findViewById(R.id.highlightLayout);
            this.textContainer = (LinearLayout) root.findViewById(R.id.textContainer);

            this.micIcon = (ImageView) root.findViewById(R.id.micIcon);
            this.audioIcon = (ImageView) root.findViewById(R.id.audioIcon);
            this.speakerIcon = (ImageView) root.findViewById(R.id.speakerIcon);
            this.titleText = (TextView) root.findViewById(R.id.titleText);
            this.titleText.setTypeface(typefaceBold);

            this.contactText = (TextView) root.findViewById(R.id.contactText);
            this.subtitleText = (TextView) root.findViewById(R.id.subtitleText);
            this.voiceLayout = (LinearLayout) root.findViewById(R.id.voiceLayout);
            this.fileLayout = (LinearLayout) root.findViewById(R.id.fileLayout);
            this.actionLayout = (LinearLayout) root.findViewById(R.id.actionLayout);
            this.durationText = (CustomTextView) root.findViewById(R.id.durationText);
            this.coverLayout = (FrameLayout) root.findViewById(R.id.coverLayout);
        }
    }
}
