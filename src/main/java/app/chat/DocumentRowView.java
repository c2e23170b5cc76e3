/*
 * Builds and refreshes one chat-list row for a document message, and can open or queue the file
 * behind it. getView inflates or reuses the row layout, keeps its child views in a ViewHolder
 * stored as the view tag, then runs bindPreview and after it bind on the same holder. bindPreview
 * picks the file-type icon, content background and display name from the message text. bind sets
 * the download, retry, progress and status parts from the message status, the transfer progress
 * and whether the file exists on disk. Both passes share the isIncoming, isGroup and isChannel
 * fields, so their order matters: bindPreview clears the group and channel flags that bind then
 * sets.
 */
package app.chat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance wraps one ChatData item; holder points at the view this row was last drawn into,
 * and it stays null until getView has run.
 */
public class DocumentRowView implements ChatRow, AppConstants {
    ViewHolder holder;
    private String chatId;
    ChatData item;
    private LayoutInflater inflater;
    /**
     * Every instance shares these typefaces, and each constructor call loads them again;
     * ViewHolder reads them when it is built, so a holder must be created only after a row
     * constructor has run.
     */
    private static Typeface iconTypeface;
    private static Typeface textTypeface;
    Context context;
    SharedPreferences preferences;
    /**
     * Screen density read from the "keys" preferences; with no saved value it is 0, which falls
     * into the narrowest padding branch of bind.
     */
    int density;
    private boolean isTablet;
    /**
     * Instance flags written by both passes; isGroup and isChannel are set to true only in bind
     * and cleared in bindPreview, which getView calls first.
     */
    boolean isIncoming = false;
    boolean isChannel = false;
    boolean isGroup = false;

    /**
     * Stores the inputs for getView and bind and loads the settings they need; no view is inflated
     * here.
     */
    public DocumentRowView(LayoutInflater inflater,
                           ChatData item, String chatId, Context context) {
        this.chatId = chatId;
        this.item = item;
        this.inflater = inflater;
        this.context = context;
        this.preferences = this.context.getSharedPreferences("keys",
                Context.MODE_PRIVATE);
        // Density is read once per row object, so a later change to the stored value affects only
        // rows built afterwards.
        this.density = this.preferences.getInt("density", 0);

        iconTypeface = AppUtils
                .getAvenirMediumTypeface(this.context);
        textTypeface = AppUtils
                .getAvenirRomanTypeface(this.context);

        // Read once here; bind uses it to pick left margins and to decide whether to measure the
        // window.
        isTablet = AppUtils.isDeviceFlagSet(this.context);
    }

    /**
     * Applies the status-driven part of the row. It needs holder to be set by getView and runs
     * after bindPreview, so it overrides some views that the preview pass set, such as the preview
     * visibility and the bubble padding.
     */
    @SuppressWarnings("deprecation")
    public void bind(Context context, String id, ChatData item) {
        ImageView actionImage = this.holder.actionImage;
        int isGone = View.GONE;
        // Action and status parts start hidden, and later branches turn on only what the current
        // state needs, so visibility left over from a recycled row does not carry through.
        actionImage.setVisibility(isGone);

        this.holder.statusText.setVisibility(View.GONE);

        this.isIncoming = item.isViewVisible();

        isGone = View.GONE;
        this.holder.iconImage.setVisibility(isGone);

        // The icon image shows only for encrypted items and is hidden for all others.
        if (item.isEncrypted()) {
            this.holder.iconImage.setVisibility(View.VISIBLE);
        } else {
            this.holder.iconImage.setVisibility(View.GONE);
        }

        // The header view may be missing from the layout, hence the null checks; it shows only
        // when the item is encrypted and also asks for its header.
        if (this.holder.headerText != null) {
            this.holder.headerText.setVisibility(View.GONE);
        }
        if (item.isEncrypted() && item.isHeaderVisible()) {
            if (this.holder.headerText != null) {
                this.holder.headerText.setVisibility(View.VISIBLE);
            }
        }

        // Chat types are compared against the enum names without regard to case; once set, these
        // flags stay true for the rest of this call because nothing in bind resets them.
        if (item.getChatType().equalsIgnoreCase(
                ChatType.CHAT_CHANNEL.toString())) {
            this.isChannel = true;
        }
        if (item.getChatType()
                .equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            this.isGroup = true;
        }
        // Group and channel rows get a white background here, but the selection step near the end
        // of bind always sets this same background again, so that later step decides the color the
        // user sees.
        if (this.isGroup) {

            this.holder.backgroundLayout.setBackgroundColor(Color.WHITE);

        } else if (this.isChannel) {
            this.holder.backgroundLayout.setBackgroundColor(Color.WHITE);
        }

        if (this.isIncoming) {
            if (item.getChatType().equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
            } else if (item.getChatType().equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
            }
        }

        // Right padding grows with density: 640 or more gives 60, 480 to 639 gives 40, exactly
        // DENSITY_XHIGH gives 40, and anything else, including the default 0 or a value such as
        // 400, gives 30. bubbleLayout is looked up with the same id as contentLayout, so this
        // padding replaces the one bindPreview set.
        if (density >= 640) {
            this.holder.bubbleLayout.setPadding(10, 10, 60, 10);
        } else if (density >= 480) {
            this.holder.bubbleLayout.setPadding(10, 10, 40, 10);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
            this.holder.bubbleLayout.setPadding(10, 10, 40, 10);
        } else {
            this.holder.bubbleLayout.setPadding(10, 10, 30, 10);
        }

        // For these chat types the avatar thumbnail is hidden and the content is pushed further
        // from the left edge; any other type, broadcast for example, keeps the thumbnail and gets
        // a smaller margin.
        if (item.getChatType().equalsIgnoreCase(
                ChatType.CHAT_ADMIN.toString())
                || item.getChatType().equalsIgnoreCase(
                ChatType.CHAT_CLIENT_MESSAGES.toString())
                || item.getChatType().equalsIgnoreCase(
                ChatType.CHAT_SUBSCRIPTION.toString())
                || item.getChatType().equalsIgnoreCase(
                ChatType.CHAT_SINGLE.toString())
                || item.getChatType().equalsIgnoreCase(
                ChatType.CHAT_NEARBY.toString())
                || item.getChatType()
                .equalsIgnoreCase(ChatType.CHAT_GROUP.toString())
                || item.getChatType().equalsIgnoreCase(
                ChatType.CHAT_CHANNEL.toString())) {
            this.holder.thumbnailImage.setVisibility(View.GONE);
            // The cast requires contentLayout to sit inside a LinearLayout; a parent of another
            // type would throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.holder.contentLayout
                    .getLayoutParams();
            // On tablets the context must be an Activity, because it is cast to reach the window
            // manager and measure the display.
            if (isTablet) {
                Display display = ((Activity) this.context).getWindowManager()
                        .getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;
                int screenHeight = size.y;

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(((Activity) this.context).getWindow()
                        .getAttributes());
                // Small tablet screens in either orientation get an 80 pixel left margin. A 1280
                // by 800 display passes the first test and gets 80, while 1920 by 1200 fails both
                // tests and gets 300 left and 5 top.
                if ((screenWidth < 1300 && screenHeight <= 800)
                        || (screenWidth <= 800 && screenHeight < 1300)) {
                    layoutParams.setMargins(80, 0, 0, 0);
                } else {
                    layoutParams.setMargins(300, 5, 0, 0);
                }
            } else {
                layoutParams.setMargins(100, 0, 0, 0);
            }

            this.holder.contentLayout.setLayoutParams(layoutParams);
        } else {
            this.holder.thumbnailImage.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.holder.contentLayout
                    .getLayoutParams();
            if (isTablet) {
                layoutParams.setMargins(100, 0, 0, 0);
            } else {
                layoutParams.setMargins(50, 0, 0, 0);
            }

            this.holder.contentLayout.setLayoutParams(layoutParams);
        }

        // Only the time of day from the stored date string is shown.
        this.holder.dateLabel.setText(DateUtils.formatTimeOfDayFromString(item
                .getDate()));
        String path;
        boolean isCompose = item.isCompose();

        // The local copy lives under the app's media directory. Messages composed on this device
        // use the Sent subfolder and others go straight under Documents, with the message text as
        // the file name, so "a.pdf" sent from here maps to the directory plus
        // "/Media/Documents/Sent/a.pdf".
        String directoryPath = ChatHelper.getDirectoryPath(this.context);

        if (isCompose) {
            path = directoryPath + "/Media/Documents/Sent/"
                    + item.getMessage();
        } else {
            path = directoryPath + "/Media/Documents/" + item.getMessage();
        }

        // Only a path object is built here; the disk is not touched until exists() is called in
        // the transfer-state checks.
        final File file = new File(path);

        // A cloud badge shows when the local path contains one of three marker substrings. They
        // are tested in order and the first match wins; a null or empty path, or one with no
        // marker, hides the badge.
        if (item.getLocalPath()!=null && !(item.getLocalPath().isEmpty()) && item.getLocalPath().contains("GoogleDrive_")) {

            this.holder.cloudImage.setVisibility(View.VISIBLE);
            this.holder.cloudImage.setImageResource(2130839096);

        } else if (item.getLocalPath()!=null && !(item.getLocalPath().isEmpty()) && item.getLocalPath().contains("Dropbox_")) {

            this.holder.cloudImage.setVisibility(View.VISIBLE);
            this.holder.cloudImage.setImageResource(2130838072);

        }
        else if (item.getLocalPath()!=null && !(item.getLocalPath().isEmpty()) && item.getLocalPath().contains("MicroDrive_")) {

            this.holder.cloudImage.setVisibility(View.VISIBLE);
            this.holder.cloudImage.setImageResource(2130839376);

        }
        else{
            this.holder.cloudImage.setVisibility(View.GONE);
        }

        this.holder.sizeLabel.setText(ChatHelper
                .formatFileSize(item.getMediaSize()));

        // The pinned flag is captured once and used both for the download or retry choice and by
        // the action image listener at the end of bind.
        final boolean isPinned = item.isPinned();

        // The download button background is reset on every bind, so a recycled row that took the
        // alternate background in the missing-file branch starts again from the default.
        this.holder.downloadButton.setBackgroundDrawable(this.context.getResources()
                .getDrawable(2130840027));

        final String messageStatus = item.getMessageStatus();

        // Three cases decide the transfer controls. WAITING with progress -1 offers download, or
        // retry for pinned items. A status other than WAITING with progress at 0 or below, or at
        // 100 or above, counts as idle or finished. Anything else, such as SENT at 45 or WAITING
        // at 10, falls to the last branch, which shows the progress bar.
        if (messageStatus.equals(MessageStatus.WAITING.toString())
                && item.getProgress() == -1) {
            this.holder.actionImage.setVisibility(View.GONE);
            // Pinned items get retry instead of download, and their preview icon is hidden.
            if (isPinned) {
                this.holder.retryButton.setVisibility(View.VISIBLE);
                this.holder.downloadButton.setVisibility(View.GONE);
                this.holder.previewImage.setVisibility(View.GONE);
            } else {
                this.holder.downloadButton.setVisibility(View.VISIBLE);
                this.holder.retryButton.setVisibility(View.GONE);
                this.holder.previewImage.setVisibility(View.VISIBLE);
            }

            this.holder.statusText.setVisibility(View.GONE);
            this.holder.progressBar.setVisibility(View.GONE);

        } else if (!messageStatus.equals(MessageStatus.WAITING.toString())
                && (item.getProgress() <= 0 || item.getProgress() >= 100)) {
            if ((((messageStatus.equals(MessageStatus.SENT.toString())) && (item
                    .getChatType().equals(ChatType.CHAT_BROADCAST.toString())))
                    || item.isDownloading())
                    && item.getProgress() > 0 && item.getProgress() < 100) {
                this.holder.actionImage.setVisibility(View.VISIBLE);
                this.holder.downloadButton.setVisibility(View.GONE);
                this.holder.retryButton.setVisibility(View.GONE);
                this.holder.progressBar.setVisibility(View.VISIBLE);
            } else if ((file != null) && (!file.exists())
                    && item.isInServer()) {
                this.holder.actionImage.setVisibility(View.GONE);
                if (isPinned) {
                    this.holder.retryButton.setVisibility(View.VISIBLE);
                    this.holder.downloadButton.setVisibility(View.GONE);
                    this.holder.previewImage.setVisibility(View.GONE);
                } else {
                    this.holder.downloadButton.setVisibility(View.VISIBLE);
                    this.holder.retryButton.setVisibility(View.GONE);
                    this.holder.downloadButton.setBackgroundDrawable(this.context
                            .getResources().getDrawable(2130838064));
                    this.holder.previewImage.setVisibility(View.VISIBLE);
                }
                this.holder.statusText.setVisibility(View.GONE);
                this.holder.progressBar.setVisibility(View.GONE);
            } else {
                // The file is present, or it is not on the server: no transfer controls are shown.
                this.holder.actionImage.setVisibility(View.GONE);
                this.holder.downloadButton.setVisibility(View.GONE);
                this.holder.statusText.setVisibility(View.GONE);
                this.holder.progressBar.setVisibility(View.GONE);
                this.holder.retryButton.setVisibility(View.GONE);
            }
        } else {
            // A transfer is in progress, so the action image and progress bar show while download
            // and retry stay hidden.
            this.holder.actionImage.setVisibility(View.VISIBLE);
            this.holder.downloadButton.setVisibility(View.GONE);
            this.holder.retryButton.setVisibility(View.GONE);
            this.holder.progressBar.setVisibility(View.VISIBLE);
        }

        // The progress value is applied in every case, including -1, even when the bar is hidden.
        this.holder.progressBar.setProgress(item.getProgress());

        // A new listener is attached on each bind so that it always carries the current item and
        // not one from an earlier use of the recycled view.
        this.holder.downloadButton
                .setOnClickListener(new ConnectivityCheckClickListener(this,
                        context, item));

        // Each known status maps to its own icon. Any other status, WAITING among them, gets the
        // pending icon and sets status_flag, so the group and channel step below leaves that icon
        // in place.
        String status = item.getMessageStatus();
        // Set when the status is none of the known ones and the pending icon is shown
        boolean status_flag = false;
        if (status.equals(MessageStatus.SENT.toString())) {
            this.holder.statusImage.setImageResource(2130839751);
        } else if (status.equals(MessageStatus.SMS.toString())) {
            this.holder.statusImage.setImageResource(2130839863);
        } else if (status.equals(MessageStatus.OFFLINE.toString())) {
            this.holder.statusImage.setImageResource(2130837710);
        } else if (status.equals(MessageStatus.DELIVERED.toString())) {
            this.holder.statusImage.setImageResource(2130838033);
        } else if (status.equals(MessageStatus.READ.toString())) {
            this.holder.statusImage.setImageResource(2130839633);
        } else {
            status_flag = true;
            this.holder.statusImage.setImageResource(2130840060);
        }


        // Only items with a non-empty broadcast recipient list reach these branches. Broadcast
        // items always hide the thumbnail and show the pending icon while WAITING, otherwise the
        // sent icon. Group and channel items get the sent icon unless their status was unknown.
        if (item.getBroadcastUids() != null
                && item.getBroadcastUids().length() != 0) {

            if (item.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_BROADCAST.toString())) {
                if (status.equals(MessageStatus.WAITING.toString())) {
                    this.holder.channelIcon.setVisibility(View.GONE);
                    this.holder.statusImage
                            .setImageResource(2130840060);
                    this.holder.thumbnailImage.setVisibility(View.GONE);
                } else {
                    this.holder.channelIcon.setVisibility(View.GONE);
                    this.holder.statusImage.setImageResource(2130839751);
                    this.holder.thumbnailImage.setVisibility(View.GONE);
                }

            } else if (item.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_GROUP.toString())
                    || item.getChatType().equalsIgnoreCase(
                    ChatType.CHAT_CHANNEL.toString())) {
                this.holder.channelIcon.setVisibility(View.GONE);
                if (!status_flag) {
                    this.holder.statusImage.setImageResource(2130839751);
                }
            } else {
                // Any other chat type with recipients shows the channel icon and hides download,
                // status text and progress, overriding the transfer state chosen above.
                this.holder.channelIcon.setVisibility(View.VISIBLE);
                this.holder.downloadButton.setVisibility(View.GONE);
                this.holder.statusText.setVisibility(View.GONE);
                this.holder.progressBar.setVisibility(View.GONE);
            }

        } else {
            this.holder.channelIcon.setVisibility(View.GONE);
        }

        // Selected rows get a translucent highlight unless the message went by SMS, and selected
        // OFFLINE rows set the offline icon again. Every other case sets a transparent background,
        // so the white set earlier for groups and channels is always replaced here.
        if (item.isSelected() && !status.equals(MessageStatus.SMS.toString())) {
            this.holder.backgroundLayout.setBackgroundColor(0x9934B5E4);
            if (status.equals(MessageStatus.OFFLINE.toString())) {
                this.holder.statusImage.setImageResource(2130837710);
            }
        } else {
            this.holder.backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // The avatar is requested at 130 by 130 only when the thumbnail is still visible after the
        // chat-type and broadcast checks above.
        if (this.holder.thumbnailImage.getVisibility() == View.VISIBLE) {
            MainApplication.loadAvatar(this.context,
                    ChatHelper.getProfilePicKey(this.context),
                    this.holder.thumbnailImage, true, false,
                    130, 130, null);
        }

        // Both listeners get this row and the current item; the action image listener also gets
        // the pinned flag captured above.
        this.holder.actionImage.setOnClickListener(new PlaybackStateClickListener(this, item, isPinned));

        this.holder.retryButton.setOnClickListener(new RetryLoadClickListener(this, item));
    }

    /**
     * Uses standard view recycling. A null convertView inflates a fresh layout and stores a new
     * ViewHolder as its tag; otherwise the tag is read back, which requires any view passed in to
     * have been built by this method. bindPreview runs before bind because it clears the flags
     * bind sets, and bind then overrides part of what the preview pass set.
     */
    @Override
    public View getView(View convertView, int numReps) {
        if (convertView == null) {
            ViewGroup rowGroup = (ViewGroup) this.inflater.inflate(
                    2130903404, null);
            this.holder = new ViewHolder(rowGroup);
            convertView = rowGroup;
            convertView.setTag(this.holder);
        } else {
            this.holder = ((ViewHolder) convertView.getTag());
        }

        bindPreview(this.holder, this.item);
        
        // The tap listener on the content area is replaced on every call so that it refers to this
        // row object.
        this.holder.contentLayout
                .setOnClickListener(new ChatMessageSendClickListener(this));

        bind(this.context, this.chatId, this.item);

        return convertView;
    }

    /**
     * Opens a local file in another app. The MIME type comes from the text after the last dot, and
     * a missing file shows a toast and returns before the type is checked. The first start uses
     * ACTION_VIEW on a shared URI; if no app handles it, the same file is tried again as
     * text/html.
     */
    final void openFile(String path) {

        File file = new File(path);
        String mime = null;
        if (path.lastIndexOf(".") != -1) {
            String ext = path.substring((path.lastIndexOf(".") + 1));
            MimeTypeMap mimeType = MimeTypeMap.getSingleton();
            mime = mimeType.getMimeTypeFromExtension(ext);
        }

        if (!file.exists()) {
            Toast.makeText(context, "File path is incorrect.", Toast.LENGTH_LONG).show();
            return;
        }

        // An empty type, which is what an unknown extension or a path with no dot produces, or the
        // wildcard type, makes the method return without opening anything or telling the user.
        if (TextUtils.isEmpty(mime) || TextUtils.equals(mime, "*/*")) {
            return;
        }
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity, and
        // the read-URI grant lets the receiving app read the file through the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(SharedFiles.uriFor(context, file), mime);
        try {
            // Sets the chat screen's static active flag just before handing off to the viewer.
            ChatScreenActivity.isActive = true;
            context.startActivity(intent);
            // After a successful start, the activities that match the intent are listed. When none
            // match, the else branch runs with intentList still empty, so its size test passes and
            // a chooser is started for the file as text/html.
            List<ResolveInfo> list = context.getPackageManager()
                    .queryIntentActivities(intent, 0);
            final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo resInfo = list.get(i);
                    String packageName = resInfo.activityInfo.packageName;
                    intentList.add(new LabeledIntent(intent, packageName,
                            resInfo.loadLabel(context.getPackageManager()),
                            resInfo.icon));
                }
            } else if (intentList.size() <= 1) {
                intent.setDataAndType(SharedFiles.uriFor(context, file), "text/html");
                Intent chooser = Intent.createChooser(intent, "Open File");
                try {
                    context.startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "HTML VIEWER IS DISABLED",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (ActivityNotFoundException e) {
            // When the first start fails, the method falls back to text/html straight away without
            // a chooser, and shows a toast if that also fails.
            intent.setDataAndType(SharedFiles.uriFor(context, file), "text/html");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException err) {
                Toast.makeText(context, "HTML VIEWER IS DISABLED",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Two passes run over the same views: one for every item (the group and channel flags that
     * bind sets are cleared first), one for incoming items. When both apply, the incoming pass runs last, and its backgrounds are the
     * ones that show. The two passes use different background resources for the same file type but
     * the same preview icons.
     */
    private void bindPreview(ViewHolder holder,
                             ChatData item) {

        // Sets the shared connectivity flag in AppUtils to true on every preview pass.
        AppUtils.isConnected = true;

        // isIncoming is read from the item again, and both flags are cleared, so the group and
        // channel part of the next test always passes whenever the message is not null.
        isIncoming = item.isViewVisible();
        isGroup = false;
        isChannel = false;

        if ((item != null) && (item.getMessage() != null) && (!isGroup)
                && (!isChannel)) {

            String str = item.getMessage();

            if (str != null) {

                // Each pass first goes back to icon mode on a transparent base, so a recycled row
                // that showed an extension badge does not keep it.
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.extensionLayout.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                // Suffix tests are checked in order and are case-sensitive; ".xls" and ".xlsx"
                // have separate branches with the same resources. "Report.PDF" matches none of
                // them and falls through to the extension badge, which shows "PDF".
                if (str.endsWith(".pdf")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839525);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.previewImage
                            .setImageResource(2130839520);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                } else if (str.endsWith(".doc") || str.endsWith(".docx")) {
                    holder.contentLayout
                            .setBackgroundResource(2130840087);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130840082);
                } else if (str.endsWith(".txt")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839443);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage
                            .setImageResource(2130839022);
                } else if (str.endsWith(".xls")) {
                    holder.contentLayout
                            .setBackgroundResource(2130838986);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage
                            .setImageResource(2130838981);
                } else if (str.endsWith(".xlsx")) {
                    holder.contentLayout
                            .setBackgroundResource(2130838986);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage
                            .setImageResource(2130838981);
                } else if (str.endsWith(".ppt") || str.endsWith(".pptx")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839580);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130839575);
                } else if (str.endsWith(".csv")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839443);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130839017);
                } else if (str.endsWith(".zip")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839443);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130839024);
                } else {
                    // For types not listed, a dot followed by a non-empty tail swaps the icon for
                    // a text badge with the extension in upper case, so "archive.tar.gz" shows
                    // "GZ". A trailing dot, as in "notes.", or no dot at all gets the generic
                    // icon.
                    if (str.contains(".")) {
                        String ext = str.substring(str.lastIndexOf(".") + 1,
                                str.length());
                        if (ext != null && !TextUtils.isEmpty(ext)) {
                            holder.contentLayout
                                    .setBackgroundResource(2130839443);
                            holder.contentLayout.setPadding(15, 10, 30, 10);
                            holder.contentLayout.setGravity(Gravity.CENTER);
                            holder.previewImage.setVisibility(View.GONE);
                            holder.extensionLayout.setVisibility(View.VISIBLE);
                            holder.extensionText.setText("" + ext.toUpperCase());
                        } else {
                            holder.contentLayout
                                    .setBackgroundResource(2130839443);
                            holder.contentLayout.setPadding(15, 10, 30, 10);
                            holder.contentLayout.setGravity(Gravity.CENTER);
                            holder.previewImage
                                    .setImageResource(2130839020);
                        }
                    } else {
                        holder.contentLayout
                                .setBackgroundResource(2130839443);
                        holder.contentLayout.setPadding(15, 10, 30, 10);
                        holder.contentLayout.setGravity(Gravity.CENTER);
                        holder.previewImage
                                .setImageResource(2130839020);
                    }
                }

                String fname = item.getMessage();
                ChatHelper.noOpLog("Document Name============", "File Name===========" + fname);
                // Shown name is the part after the last underscore, without its extension
                String displayname = fname.substring(fname.lastIndexOf("_") + 1, fname.length());
                // For "1700_report_final.pdf" the text after the last underscore is "final.pdf"
                // and the label shows "final". A name with no underscore is kept whole, because
                // lastIndexOf returns -1 and the substring starts at 0.
                if (displayname.contains(".")) {
                    displayname = displayname.substring(0, displayname.lastIndexOf("."));
                }

                holder.nameLabel.setText("" + displayname);

            } else {
                // A null message text gets the generic background and icon, and the name label is
                // left as it was.
                holder.contentLayout.setBackgroundResource(2130839443);
                holder.contentLayout.setPadding(15, 10, 30, 10);
                holder.contentLayout.setGravity(Gravity.CENTER);
                holder.previewImage.setImageResource(2130839020);
            }
        }

        // Document Incoming

        if ((isIncoming) && (item != null) && (item.getMessage() != null)) {
            // This branch mirrors the first pass one to one, and only the content background
            // resources differ, so a new file type has to be added to both passes.
            String str = item.getMessage();

            if (str != null) {
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.extensionLayout.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundColor(Color.TRANSPARENT);

                if (str.endsWith(".pdf")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839526);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.previewImage
                            .setImageResource(2130839520);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                } else if (str.endsWith(".doc") || str.endsWith(".docx")) {
                    holder.contentLayout
                            .setBackgroundResource(2130840088);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130840082);
                } else if (str.endsWith(".txt")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839446);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage
                            .setImageResource(2130839022);
                } else if (str.endsWith(".xls")) {
                    holder.contentLayout
                            .setBackgroundResource(2130838987);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage
                            .setImageResource(2130838981);
                } else if (str.endsWith(".xlsx")) {
                    holder.contentLayout
                            .setBackgroundResource(2130838987);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage
                            .setImageResource(2130838981);
                } else if (str.endsWith(".ppt") || str.endsWith(".pptx")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839581);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130839575);
                } else if (str.endsWith(".csv")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839446);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130839017);
                } else if (str.endsWith(".zip")) {
                    holder.contentLayout
                            .setBackgroundResource(2130839446);
                    holder.contentLayout.setPadding(15, 10, 30, 10);
                    holder.contentLayout.setGravity(Gravity.CENTER);
                    holder.previewImage.setImageResource(2130839024);
                } else {
                    if (str.contains(".")) {
                        String ext = str.substring(str.lastIndexOf(".") + 1,
                                str.length());
                        if (ext != null && !TextUtils.isEmpty(ext)) {
                            holder.contentLayout
                                    .setBackgroundResource(2130839446);
                            holder.contentLayout.setPadding(15, 10, 30, 10);
                            holder.contentLayout.setGravity(Gravity.CENTER);
                            holder.previewImage.setVisibility(View.GONE);
                            holder.extensionLayout.setVisibility(View.VISIBLE);
                            holder.extensionText.setText("" + ext.toUpperCase());
                        } else {
                            holder.contentLayout
                                    .setBackgroundResource(2130839446);
                            holder.contentLayout.setPadding(15, 10, 30, 10);
                            holder.contentLayout.setGravity(Gravity.CENTER);
                            holder.previewImage
                                    .setImageResource(2130839020);
                        }
                    } else {
                        holder.contentLayout
                                .setBackgroundResource(2130839446);
                        holder.contentLayout.setPadding(15, 10, 30, 10);
                        holder.contentLayout.setGravity(Gravity.CENTER);
                        holder.previewImage
                                .setImageResource(2130839020);
                    }
                }

                String fname = item.getMessage();
                ChatHelper.noOpLog("Document Name============", "File Name===========" + fname);
                // Same display-name rule as the first pass: keep the text after the last
                // underscore and drop the extension.
                String displayname = fname.substring(fname.lastIndexOf("_") + 1, fname.length());
                if (displayname.contains(".")) {
                    displayname = displayname.substring(0, displayname.lastIndexOf("."));
                }
                holder.nameLabel.setText("" + displayname);

            }else {
                // A null message text on an incoming item gets the incoming generic background and
                // the generic icon.
                holder.contentLayout
                        .setBackgroundResource(2130839446);
                holder.contentLayout.setPadding(15, 10, 30, 10);
                holder.contentLayout.setGravity(Gravity.CENTER);
                holder.previewImage.setImageResource(2130839020);
            }

        }


    }

    /**
     * Every row of this class reports the same type, the enum constant's ordinal, so reordering
     * the RowType constants changes the number returned.
     */
    @Override
    public int getViewType() {
        return RowType.DOCROW_RIGHT.ordinal();
    }

    /**
     * Returns the item given to the constructor.
     */
    @Override
    public ChatData getMessage() {
        return item;
    }

    /**
     * Records a pending download-queue entry in the database, then asks ChatHelper to fetch the
     * media by chat type, media type and file name. Any exception from either step is printed and
     * swallowed, so if the fetch call throws, the queue entry inserted first stays and the caller
     * is not told.
     */
    void queueDownload(ChatData item, Context context) {
        try {

            MainApplication
                    .getDatabase(context)
                    .insert(
                            new QueueData(item.getId(), item.getContactUid(),
                                    DownloadQueueType.DOWNLOAD_QUEUE,
                                    TransferState.PENDING, item.getMediaType()));

            ChatHelper.downloadMedia(context, item.getChatType(),
                    item.getMediaType(), item.getMessage(), item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's child views so that a recycled row skips the lookups; every field is filled
     * once, in the constructor.
     */
    static class ViewHolder {
        private TextView headerText;
        ImageView actionImage;
        private LinearLayout backgroundLayout;
        Button downloadButton;
        private FontPreferenceTextView dateLabel;
        private LinearLayout contentLayout;
        private FontPreferenceTextView sizeLabel;
        private FontPreferenceTextView nameLabel;
        private ImageView iconImage;
        private ImageView thumbnailImage;
        private ImageView cloudImage;
        private ImageView channelIcon;
        private ImageView previewImage;
        private ImageView statusImage;
        Button retryButton;
        ProgressBar progressBar;
        TextView statusText;
        private LinearLayout bubbleLayout;
        private LinearLayout extensionLayout;
        private TextView extensionText ;

        public ViewHolder(View view) {
            // The header is looked up by a raw id and may be missing, which is why bind checks it
            // for null.
            this.headerText = ((TextView) view.findViewById(2131626258));
            this.backgroundLayout = ((LinearLayout) view
                    .findViewById(R.id.bg_layout));
            // bubbleLayout and contentLayout are looked up with the same id, so both fields refer
            // to the same view, and padding set through either one applies to both.
            this.bubbleLayout = ((LinearLayout) view.findViewById(2131626292));
            this.dateLabel = ((FontPreferenceTextView) view
                    .findViewById(R.id.date_label));
            // Typefaces are applied once, when the holder is built, from the static fields that
            // the row constructor loaded.
            this.dateLabel.setTypeface(textTypeface);
            this.contentLayout = ((LinearLayout) view
                    .findViewById(2131626292));

            this.actionImage = ((ImageView) view.findViewById(R.id.m_icn));

            this.extensionLayout = (LinearLayout)view.findViewById(R.id.extension_lay);

            this.downloadButton = ((Button) view
                    .findViewById(R.id.download_button));
            this.sizeLabel = ((FontPreferenceTextView) view
                    .findViewById(R.id.size_label));
            this.sizeLabel.setTypeface(textTypeface);

            this.nameLabel = ((FontPreferenceTextView) view
                    .findViewById(R.id.type_label));
            this.nameLabel.setTypeface(iconTypeface);

            this.extensionText = ((TextView) view
                    .findViewById(R.id.extension_type));

            this.iconImage = ((ImageView) view
                    .findViewById(R.id.icon_image));

            this.channelIcon = ((ImageView) view
                    .findViewById(R.id.channel_icon));

            this.thumbnailImage = ((ImageView) view
                    .findViewById(R.id.iv_thumb));

            this.cloudImage = ((ImageView) view
                    .findViewById(R.id.cld));
            // The cloud badge starts hidden; bind shows it only for a path with a matching marker.
            this.cloudImage.setVisibility(View.GONE);

            this.previewImage = ((ImageView) view
                    .findViewById(R.id.preview_image));

            this.statusImage = ((ImageView) view
                    .findViewById(R.id.status_img));

            // The progress bar is filled by bind on every call, including when it is hidden.
            this.progressBar = ((ProgressBar) view
                    .findViewById(R.id.progress_layout));
            
            this.statusText = ((TextView) view
					.findViewById(R.id.statusTxt));

            this.retryButton = ((Button) view.findViewById(R.id.retry_button));
        }
    }
}
