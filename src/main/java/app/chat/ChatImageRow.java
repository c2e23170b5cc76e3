package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.attachments.MediaViewer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The row of an image I sent: the picture, its caption, time and status, the upload state
 * (progress with cancel, or retry) and a share menu (Twitter, Facebook, share sheet, LinkedIn,
 * Tumblr, my wall).
 */
public class ChatImageRow implements ChatRow {

    static Context appContext;

    ChatData message;
    private final LayoutInflater inflater;
    private final String profilePicUrl;
    private final ImageLoader imageLoader;
    private final int mediaHeight;
    ChatDatabase chatDatabase;
    ActionMenu popupMenu;
    boolean hasRewards = false;
    ViewHolder holder;

    int forwardId = 1;
    int copyId = 2;
    int deleteId = 3;
    int starId = 4;
    int shareId = 5;
    int mywallId = 6;

    public ChatImageRow(LayoutInflater inflater, ChatData message, String profilePicUrl, Context context,
                        ImageLoader imageLoader, int mediaHeight) {
        this.inflater = inflater;
        this.message = message;
        this.profilePicUrl = profilePicUrl;
        this.imageLoader = imageLoader;
        this.mediaHeight = mediaHeight;
        appContext = context;
        chatDatabase = MainApplication.getDatabase(context);
    }

    static class ViewHolder {
        ImageView image;
        TextView captionText;
        TextView timeText;
        ImageView statusIcon;
        ProgressBar progressBar;
        Button cancelButton;
        Button retryButton;
        Button shareButton;
        ImageView pauseButton;
        ImageView resumeButton;
        Button downloadButton;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image_view);
            captionText = (TextView) view.findViewById(R.id.message_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
            statusIcon = (ImageView) view.findViewById(R.id.status_indicator);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            cancelButton = (Button) view.findViewById(R.id.cancelButton);
            retryButton = (Button) view.findViewById(R.id.retryButton);
            shareButton = (Button) view.findViewById(R.id.shareButton);
            pauseButton = (ImageView) view.findViewById(R.id.pauseIcon);
            resumeButton = (ImageView) view.findViewById(R.id.playIcon);
            downloadButton = (Button) view.findViewById(R.id.downloadButton);
        }
    }

    @Override
    public View getView(View convertView, int position) {
        View view = convertView;
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            view = inflater.inflate(R.layout.video_mess_row_right, null);
            view.setTag(new ViewHolder(view));
        }
        holder = (ViewHolder) view.getTag();
        bindRow();
        return view;
    }

    private void bindRow() {
        String path = getImagePath(message.getMessage(), message.getMediaType(), true, appContext);
        boolean fileExists = new File(path).exists();

        int width = appContext.getSharedPreferences("keys", Context.MODE_PRIVATE).getInt("width", 200);
        width = width - width / 5;
        holder.image.setLayoutParams(new FrameLayout.LayoutParams(width, mediaHeight > 0 ? mediaHeight : 500));
        if (imageLoader != null) {
            imageLoader.loadImage(message.getBaseThumb(), path, holder.image);
        }
        holder.image.setOnClickListener(new ItemClick(this, message, profilePicUrl));

        String caption = message.getCaption();
        if (caption != null && caption.length() > 0 && !caption.equals("null")) {
            holder.captionText.setVisibility(View.VISIBLE);
            holder.captionText.setText(caption);
        } else {
            holder.captionText.setVisibility(View.GONE);
        }
        holder.timeText.setText(DateUtils.formatTimeOfDayFromString(message.getDate()));

        String status = message.getMessageStatus();
        if (MessageStatus.SENT.toString().equals(status)) {
            holder.statusIcon.setImageResource(R.drawable.st_one);
        } else if (MessageStatus.DELIVERED.toString().equals(status)) {
            holder.statusIcon.setImageResource(R.drawable.check_double);
        } else if (MessageStatus.READ.toString().equals(status)) {
            holder.statusIcon.setImageResource(R.drawable.se3);
        } else {
            holder.statusIcon.setImageResource(R.drawable.st_clock);
        }

        holder.progressBar.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.retryButton.setVisibility(View.GONE);
        holder.shareButton.setVisibility(View.GONE);
        holder.pauseButton.setVisibility(View.GONE);
        holder.resumeButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);

        boolean waiting = MessageStatus.WAITING.toString().equals(status);
        if (waiting && chatDatabase.isQueueItemActive(message.getId(), TransferState.ONGOING)
                && message.getProgress() > 0 && message.getProgress() < 100) {
            // Uploading: progress and cancel.
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(message.getProgress());
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else if (waiting) {
            holder.retryButton.setVisibility(View.VISIBLE);
        } else if (!fileExists && message.isInServer()) {
            holder.downloadButton.setVisibility(View.VISIBLE);
        } else {
            holder.shareButton.setVisibility(View.VISIBLE);
        }
        holder.cancelButton.setOnClickListener(new ShowResultFlagClick(this, message, false));
        holder.retryButton.setOnClickListener(new UploadFromAdapterClick(this, message));
        holder.resumeButton.setOnClickListener(new ToggleClick(this, message));
        holder.downloadButton.setOnClickListener(new DetailClick(this, message));
        holder.shareButton.setOnClickListener(new DelegateAdapterClick(this));

        popupMenu = new ActionMenu(appContext, 0);
        popupMenu.addItem(new ListItem(forwardId, "Twitter", appContext.getResources().getDrawable(R.drawable.twitter)));
        popupMenu.addItem(new ListItem(copyId, "Facebook", appContext.getResources().getDrawable(R.drawable.facebook)));
        popupMenu.addItem(new ListItem(deleteId, "Share", appContext.getResources().getDrawable(R.drawable.share)));
        popupMenu.addItem(new ListItem(starId, "LinkedIn", appContext.getResources().getDrawable(R.drawable.linkedin)));
        popupMenu.addItem(new ListItem(shareId, "Tumblr", appContext.getResources().getDrawable(R.drawable.ic_tumblr_icon)));
        popupMenu.addItem(new ListItem(mywallId, "My wall", appContext.getResources().getDrawable(R.drawable.mywall)));
        popupMenu.setActionListener(new ShareResultListener(this, message));
        popupMenu.setDismissListener(new ShareDismissListener(this));
    }

    @Override
    public int getViewType() {
        return RowType.IMAGEROW_RIGHT.ordinal();
    }

    @Override
    public ChatData getMessage() {
        return message;
    }

    /** Where the image of the message is kept: Media/Images, or Media/Images/Sent for a sent one. */
    String getImagePath(String fileName, String mediaType, boolean isSent, Context context) {
        String dir = ChatHelper.getDirectoryPath(context) + "/Media/Images";
        return isSent ? dir + "/Sent/" + fileName : dir + "/" + fileName;
    }

    void downloadMedia(ChatData item) {
        ChatHelper.downloadMedia(appContext, item.getChatType(), item.getMediaType(), item.getMessage(), item);
    }

    void openAttachment(ChatData item, String contactPic) {
        ChatScreenActivity.maxMessages = 101;
        ChatScreenActivity.shouldRefresh = false;
        String path = getImagePath(item.getMessage(), item.getMediaType(), item.isCompose(), appContext);
        if (!new File(path).exists()) {
            AppUtils.showToast(appContext, "please wait attachment is downloading");
            return;
        }
        Intent mediaViewer = new Intent(appContext, MediaViewer.class);
        mediaViewer.putExtra("usernum", item.getContactUid());
        mediaViewer.putExtra("toUandMeId", item.getContactUid());
        mediaViewer.putExtra("contactProfilePic", contactPic);
        mediaViewer.putExtra("msgId", "" + item.getMqttMessageId());
        mediaViewer.putExtra("chatId", "" + item.getId());
        mediaViewer.putExtra("mediaType", item.getMediaType());
        mediaViewer.putExtra("chatType", item.getChatType());
        mediaViewer.putExtra("isfromFavorite", ChatScreenActivity.isBlocked2);
        appContext.startActivity(mediaViewer);
    }

    /** Sets hasRewards when a slide of the white-label menu is "rewards". */
    void checkRewardsEnabled() {
        for (ContactInfo slide : chatDatabase.getSlides()) {
            if (slide.getPhone().equalsIgnoreCase("rewards")) {
                hasRewards = true;
                break;
            }
        }
    }

    Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /** Sends the message again: its upload restarts. */
    class UploadTask extends AsyncTask<Void, Void, Void> {
        private final ChatData item;

        UploadTask(ChatData item) {
            this.item = item;
        }

        @Override
        protected Void doInBackground(Void... params) {
            chatDatabase.updateDownloading(false, item.getId());
            ChatHelper.sendChatMessage(appContext, item);
            return null;
        }
    }

    /** Posts the image to my wall (ChatToMywall) and tells how it went. */
    class DownloadTask2 extends AsyncTask<Void, Void, Boolean> {
        private final ChatData item;

        DownloadTask2(ChatData item) {
            this.item = item;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String caption = item.getCaption() == null ? "" : item.getCaption();
                List<NameValuePair> fileParams = new ArrayList<NameValuePair>();
                fileParams.add(new BasicNameValuePair("IMEINo", ChatHelper.getImei(appContext)));
                fileParams.add(new BasicNameValuePair("MobileNo", ChatHelper.getMasterContact(appContext)));
                fileParams.add(new BasicNameValuePair("Description", caption));
                fileParams.add(new BasicNameValuePair("FileUrl", item.getMessage()));
                fileParams.add(new BasicNameValuePair("PostType", "private"));
                fileParams.add(new BasicNameValuePair("FileType", item.getMediaType()));
                fileParams.add(new BasicNameValuePair("FriendsList", ""));
                fileParams.add(new BasicNameValuePair("Latitude", ""));
                fileParams.add(new BasicNameValuePair("Longitude", ""));
                fileParams.add(new BasicNameValuePair("LocationName", ""));
                fileParams.add(new BasicNameValuePair("LocationAddress", ""));
                String result = ChatHelper.postFormToService(fileParams, "ChatToMywall");
                if (result != null && !TextUtils.isEmpty(result)) {
                    JSONObject status = new JSONObject(result).getJSONObject("STATUSDESC")
                            .getJSONArray("STATUSINFO").getJSONObject(0);
                    return status.getInt("STATUS") > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            AppUtils.showToast(appContext, AppUtils.getStringResource(appContext,
                    result ? R.string.success_sent_to_myWall : R.string.failed_sent_to_myWall));
        }
    }
}
