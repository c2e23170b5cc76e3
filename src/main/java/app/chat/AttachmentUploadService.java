/*
 * Turns attachment requests delivered as intent extras into outgoing chat message records.
 * onHandleIntent either hands the extras to MediaSendTask (request code 123456) or stores the
 * recipient values in the shared fields and runs AttachmentProcessRunnable with the request code,
 * extras and intent under recipientLock. processAttachments takes those same three values and
 * picks a branch from the "video" and "googleimages" extras or the request code; each branch
 * copies, downloads or measures media and calls a send helper. Every send helper ends in
 * insertAttachment, which reads the shared chatType, toUserId and broadcast fields, skips blocked
 * single or nearby contacts, inserts a ChatData row and broadcasts ADD_ATTACHMENT_MSG with the new
 * row id.
 */
package app.chat;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galsano.gwc.attachments.imagesearch.ImageResult;
import com.galsano.gwc.model.ImageData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The recipient fields below are written per intent and read later by insertAttachment and the
 * async tasks. Their values at the moment of reading decide who receives a message.
 */
public class AttachmentUploadService extends IntentService implements AppConstants {

    /**
     * Name of a ChatType constant. insertAttachment passes it to ChatType.valueOf, which throws
     * for any other non-null text; the catch there then drops the message.
     */
    private String chatType;
    /**
     * Recipient id. For group chats insertAttachment splits it on "/" to get the sender id.
     */
    private String toUserId;
    /**
     * Read only by the broadcast branch of insertAttachment, together with broadcastNames.
     */
    private String broadcastUserId;
    private String broadcastNames;
    /**
     * Set to the service itself at the start of every intent before any helper uses it.
     */
    private Context context;
    private ChatDatabase messageStore;
    /**
     * Holds the list from the most recent request code 13.
     */
    private ArrayList<ImageData> imageDataList = null;
    /**
     * Guards the writes of the four recipient fields in onHandleIntent and in
     * MediaSendTask.doInBackground.
     */
    private final Object recipientLock = new Object();

    /**
     * The name is given to the worker thread that IntentService creates.
     */
    public AttachmentUploadService() {
        super("AttachmentUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            context = this;
            messageStore = MainApplication.getDatabase(context);
            ForwardPickerFragment.friendsLoaded = false;

            Bundle extras = intent.getExtras();
            int requestCode = extras.getInt("REQUEST_CODE");
            // This request code selects MediaSendTask. That task reads its own recipient values
            // from the bundle, so the shared fields are not set here for this path.
            if (requestCode == 123456) {
                // execute queues the task on AsyncTask's executor and returns at once, so this
                // intent completes before the send happens.
                new MediaSendTask(extras).execute();
            } else {
                // The recipient fields are set and the runnable executed inside the lock, so a
                // MediaSendTask cannot replace them part way through.
                synchronized (recipientLock) {
                    chatType = extras.getString("chatType");
                    toUserId = extras.getString("toUandMeId");
                    broadcastUserId = extras.getString("bcUandMeId");
                    broadcastNames = extras.getString("bcUandMeNames");


                    AttachmentProcessRunnable sendAttachment = new AttachmentProcessRunnable(this, requestCode, extras, intent);
                    // run() executes the runnable on this worker thread rather than a new one, so
                    // processing completes while the lock is still held.
                    new Thread(sendAttachment).run();
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when a branch found a non-empty list, or for code 18 any extras, and attempted
     * the sends, even if single items failed. Returns false for unknown codes, empty input or an
     * exception. The "video" and "googleimages" extras are checked before the request code, so
     * either one wins over the code.
     */
    final boolean processAttachments(int requestCode, Bundle extras, Intent intent) {
        try {
            String streamingVideosCaptureValue = extras.getString("video");
            String googleImagesCaptureValue = extras.getString("googleimages");//for picking images from googleimages.
            if(streamingVideosCaptureValue != null && streamingVideosCaptureValue.contains("video")){
                if (extras != null) {
                    // AppUtils.unusedLabel is stored as the local path of each record
                    // insertAttachment writes. Resetting it here makes that path empty for this
                    // batch.
                    AppUtils.unusedLabel="";
                    ArrayList<String> imagePathList = extras.getStringArrayList("videothumbnails");
                    final String videoMessage = extras.getString("caption");
                    final String videoName = extras.getString("attachName");
                    final String thumbnailUrl = extras.getString("thumbpath");
                    final String locationTitle = extras.getString("location");
                    if (imagePathList != null && imagePathList.size() > 0) {

                        // Each entry is a video path. Its duration and a MINI_KIND frame grab feed
                        // one message per video, and a failure on one entry skips only that video.
                        final int size = imagePathList.size();
                        for (int i = 0; i < size; i++) {
                            try {
                                final String thumbImagePath = imagePathList.get(i);
                                final long duration = AppUtils.getMediaDurationSeconds(context, thumbImagePath);
                                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(thumbImagePath, MediaStore.Video.Thumbnails.MINI_KIND);
                                // sendThumbnailMessage stores thumbImagePath as both name and
                                // path, the caption as the caption, and the location in its
                                // thumbUrl slot.
                                sendThumbnailMessage(MessageType.VIDEO.toString(), thumbImagePath, bitmap, videoName, (thumbImagePath), duration, videoMessage, locationTitle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }

                }
                return false;
            }else
            if(googleImagesCaptureValue != null && googleImagesCaptureValue.contains("googleimages")){//googleimages
                if (extras != null) {
                    // Each ImageResult's full URL is downloaded by its own ImageDownloadTask,
                    // which sends the image only after its download completes.
                    ArrayList<ImageResult> inetImages = extras.getParcelableArrayList("parcel");
                    if (inetImages != null && inetImages.size() > 0) {

                        final int imagesCount = inetImages.size();
                        String[] inetImageUrls = new String[imagesCount];
                        for (int i = 0; i < imagesCount; i++) {
                            try {
                                final ImageResult imageResult = inetImages.get(i);
                                final String sourceUrl = imageResult.getFullUrl();
                                inetImageUrls[i] = sourceUrl;
                                final ImageDownloadTask imageDownloadTask = new ImageDownloadTask(sourceUrl);
                                imageDownloadTask.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // true is returned before any download finishes. A failed download sends
                        // nothing and is not reported back here.
                        return true;
                    }
                }
                return false;
            }else {
                switch (requestCode) {
                    case 12:
                        // Mixed file paths. Each existing file is routed by the MIME type
                        // MimeTypeMap guesses from its extension, and anything that is not image,
                        // video or audio is sent as a document.
                        if (extras != null) {
                            ArrayList<String> screenShots = extras.getStringArrayList("parcel");
                            if (screenShots != null && screenShots.size() > 0) {
                                AppUtils.unusedLabel="";
                                for (String screenShot : screenShots) {
                                    if (screenShot != null) {
                                        final File imageFile = new File(screenShot);
                                        ChatHelper.noOpLog("File Attachment====", "File Name Attachment" + imageFile.getName());
                                        if (imageFile != null && imageFile.exists()) {
                                            // The extension is taken from the file URI string. An
                                            // extension with no known MIME type gives a null type,
                                            // which falls through to the document branch.
                                            String extension =
                                                    MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(imageFile).toString());
                                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                            if (type != null && type.startsWith("image/", 0)) {
                                                sendImageFile(imageFile);
                                            } else if (type != null && type.startsWith("video/", 0)) {
                                                sendVideoFile(imageFile);
                                            } else if (type != null && type.startsWith("audio/", 0)) {
                                                sendAudioFile(imageFile);
                                            } else {
                                                final Bitmap bitmap;
                                                // The bitmap resource is chosen by file suffix.
                                                // endsWith is case-sensitive, so "REPORT.PDF" takes
                                                // the final default resource.
                                                if (screenShot.endsWith(".pdf")) {
                                                    bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839021);
                                                } else if (screenShot.endsWith(".doc") || screenShot.endsWith(".docx")) {
                                                    bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839019);
                                                } else if (screenShot.endsWith(".txt")) {
                                                    bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839022);
                                                } else if (screenShot.endsWith(".csv") || screenShot.endsWith(".xlsx")) {
                                                    bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839017);
                                                } else if (screenShot.endsWith(".zip")) {
                                                    bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839024);
                                                } else {
                                                    bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839020);
                                                }

                                                // The document is copied into the sent-documents
                                                // folder under a prefixed name. If the copy throws,
                                                // continue skips this file, so no record points at a
                                                // missing copy.
                                                final String fileName = AppUtils.buildPrefixedName(imageFile.getName(), this.context);
                                                final String destFilePath = ChatHelper.getSentDocumentPath(this.context, fileName);
                                                try {
                                                    MqttService.copyFile(imageFile.getAbsolutePath(), (destFilePath));

                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    continue;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    continue;
                                                }
                                                sendDocAttachment(MessageType.DOC.toString(), bitmap, fileName, (destFilePath));
                                            }
                                        }
                                    }
                                }
                                return true;
                            }

                        }
                        return false;
                    case 13:
                        if (extras != null) {
                            AppUtils.unusedLabel="";
                            // Each ImageData supplies a source path and a thumb URL.
                            imageDataList = extras.getParcelableArrayList("parcel");
                            if (imageDataList != null && imageDataList.size() > 0) {
                                final int size = imageDataList.size();
                                // The list ends with the picker's "uandmeadd99" entry, which is no photo.
                                for (int i = 0; i < size - 1; i++) {
                                    try {
                                        final ImageData imageData = imageDataList.get(i);
                                        final String sourcePath = imageData.getFullUrl();
                                        final File imageFile;
                                        // Falls back to the title as the path when the full URL is
                                        // null or empty.
                                        if (sourcePath != null && !TextUtils.isEmpty(sourcePath)) {
                                            imageFile = new File(sourcePath);
                                        } else {
                                            imageFile = new File(imageData.getTitle());
                                        }
                                        final String fileName = AppUtils.buildPrefixedName(imageFile.getName(), context);
                                        final String destFilePath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Media/Images/Sent/" + fileName;

                                        // Screenshot paths are copied with copyFileChannel. Other
                                        // images go through ChatHelper.notifyChatMessage with the
                                        // same source and destination.
                                        if (imageFile.toString().contains("/Screenshots/")) {
                                            //Copy to the destination folder
                                            MqttService.copyFileChannel(new File(imageFile.getPath()), new File(destFilePath));
                                        } else {
                                            ChatHelper.notifyChatMessage(context, imageFile.getPath(), (destFilePath));
                                        }
                                        // A bounds-only decode reads the size of the destination
                                        // file without loading pixels. If the file can't be
                                        // decoded, outWidth and outHeight stay at -1.
                                        BitmapFactory.Options bfo = new BitmapFactory.Options();
                                        bfo.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(destFilePath, bfo);
                                        // The width and height land in sendAttachment's state and
                                        // retry slots. The ImageData thumb URL ends up as the
                                        // record's caption.
                                        sendAttachment(MessageType.IMAGE.toString(), (imageFile.getPath()), "", fileName, (destFilePath),
                                                (chatType), (toUserId), imageData.getThumbUrl(), bfo.outWidth, bfo.outHeight);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return true;
                            }
                        }
                        return false;
                    // Same handling as the "video" extra branch, reached through the request code
                    // instead.
                    case 11:
                        if (extras != null) {
                            AppUtils.unusedLabel="";
                            ArrayList<String> imagePathList = extras.getStringArrayList("videothumbnails");
                            final String videoMessage = extras.getString("caption");
                            final String videoName = extras.getString("attachName");
                            final String thumbnailUrl = extras.getString("thumbpath");
                            final String locationTitle = extras.getString("location");
                            if (imagePathList != null && imagePathList.size() > 0) {
                                final int size = imagePathList.size();
                                for (int i = 0; i < size; i++) {
                                    try {
                                        final String thumbImagePath = imagePathList.get(i);
                                        final long duration = AppUtils.getMediaDurationSeconds(context, thumbImagePath);
                                        final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(thumbImagePath, MediaStore.Video.Thumbnails.MINI_KIND);
                                        sendThumbnailMessage(MessageType.VIDEO.toString(), thumbImagePath, bitmap, videoName, thumbImagePath, duration, videoMessage, locationTitle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return true;
                            }
                        }
                        return false;
                    // One video given by a content URI. The path resolved from it is copied to
                    // Media/Video/Sent. Any failure here, such as a null path or a failed copy,
                    // reaches the outer catch and returns false.
                    case 18:
                        if (extras != null) {
                            Uri mediaUri = Uri.parse(extras.getString("media_uri_string"));
                            final String videoPath = AppUtils.getFilePathFromUri(context, mediaUri);
                            final String fileName = AppUtils.buildPrefixedName((new File(videoPath)).getName(), context);
                            final String videoMessage = extras.getString("caption");
                            final String locationTitle = extras.getString("location");
                            final String thumbnailUrl = extras.getString("thumbpath");
                            final String destFilePath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Media/Video/Sent/" + fileName;
                            MqttService.copyFile(videoPath, destFilePath);
                            final long duration = AppUtils.getMediaDurationSeconds(context, videoPath);
                            // The caption is stored as the record's caption and the location in
                            // its thumbnail URL.
                            sendMediaAttachment(MessageType.VIDEO.toString(), videoPath, ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND),
                                    fileName, destFilePath, duration, videoMessage, locationTitle);
                            return true;
                        }
                        return false;
                    // Audio paths plus an optional image path. Only the first non-empty entry of
                    // "imagepath" is used, and it is stored as extra info on each audio record.
                    case 10:
                        if (extras != null) {
                            AppUtils.unusedLabel="";
                            ArrayList<String> audioPathList = extras.getStringArrayList("parcel");
                            String imagePath = null;
                            if (extras.containsKey("imagepath")) {
                                ArrayList<String> testImagePaths = extras.getStringArrayList("imagepath");
                                if (testImagePaths != null && testImagePaths.size() > 0) {
                                    String path = testImagePaths.get(0);
                                    if (path != null && !TextUtils.isEmpty(path)) {
                                        imagePath = path;
                                    }
                                }
                            }
                            if (audioPathList != null && audioPathList.size() > 0) {
                                for (String absPath : audioPathList) {
                                    final File audioFile = new File(absPath);

                                    // Paths whose files don't exist are skipped without any
                                    // message.
                                    if (audioFile != null && audioFile.exists()) {
                                        final String fileName = AppUtils.buildPrefixedName(audioFile.getName(), context);
                                        final String destFilePath = ChatHelper.getSentAudioPath2(this.context, fileName);
                                        final File destFile = new File(destFilePath);
                                        try {
                                            // A failed copy skips this file. The duration below is
                                            // read from the original path.
                                            MqttService.copyFile(absPath, (destFilePath));

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            continue;
                                        }
                                        final long duration = AppUtils.getMediaDurationSeconds(context, absPath);
                                        // The copy's name and absolute path, not the source's, go
                                        // into the record.
                                        sendAudioAttachment(MessageType.AUDIO.toString(), AppUtils.loadBitmapResource(context.getResources(), 2130839168),
                                                destFile.getName(), destFile.getAbsolutePath(), duration, imagePath);
                                    }
                                }
                                return true;
                            }
                        }
                        return false;
                    // Same download flow as the "googleimages" extra branch, plus one
                    // chat-overview broadcast when the device flag is set.
                    case 14:
                        if (extras != null) {
                            ArrayList<ImageResult> inetImages = extras.getParcelableArrayList("parcel");
                            if (inetImages != null && inetImages.size() > 0) {

                                final int imagesCount = inetImages.size();
                                String[] inetImageUrls = new String[imagesCount];
                                for (int i = 0; i < imagesCount; i++) {
                                    try {
                                        final ImageResult imageResult = inetImages.get(i);
                                        final String sourceUrl = imageResult.getFullUrl();
                                        inetImageUrls[i] = sourceUrl;
                                        final ImageDownloadTask imageDownloadTask = new ImageDownloadTask(sourceUrl);
                                        imageDownloadTask.execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (AppUtils.isDeviceFlagSet(context)) {
                                    AppUtils.broadcastChatOverview(MainApplication.application,"",1L,null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                                }

                                return true;
                            }
                        }
                        return false;
                    default:
                        return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overwrites the shared chatType and toUserId with ct and toUserId before inserting, so later
     * reads of those fields see these values. fileName2 becomes the stored name, and thumbUrl is
     * placed in insertAttachment's caption slot. state and retry are stored as given; image
     * callers pass pixel width and height here.
     */
    public synchronized void sendAttachment(String type, String path, String fileName, String fileName2, String filePath, String ct, final String toUserId, String thumbUrl, int state, int retry) {
        chatType = ct;
        this.toUserId = toUserId;
        insertAttachment(type, "", fileName2, filePath, 0, thumbUrl, state, retry, null, null);
    }

    /**
     * Always inserts as AUDIO with an empty thumbnail, and stores thumbUrlPath as extra info. When
     * isDeviceFlagSet is true, a chat-overview broadcast follows the insert.
     */
    private void sendAudioAttachment(String type, Bitmap bitmap, String fileName,
                                     String filePath, long duration, String thumbUrlPath) {
        final String thumbPath = "";
        insertAttachment(MessageType.AUDIO.toString(), thumbPath, fileName, filePath, duration,
                null, 0, 0, thumbUrlPath, null);
        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview(MainApplication.application,"",1L,null, MessageAction.ADD_TEXT_MSG_CHATLIST);

        }
    }

    /**
     * Inserts a DOC record with an empty thumbnail, a null caption and thumbnail URL, and state
     * and retry of 0.
     */
    private void sendDocAttachment(String type, Bitmap bitmap, String fileName, String filePath) {
        final String thumbPath;
        thumbPath = "";
        insertAttachment(MessageType.DOC.toString(), thumbPath, fileName, filePath, 0,
                null, 0, 0, null, null);
        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview(MainApplication.application,"",1L,null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    /**
     * Encodes the bitmap with bitmapToBase64 and stores the result in the record's path slot. The
     * caption and thumbnail URL are empty strings.
     */
    private synchronized void sendThumbnailAttachment(String type, String videoPath, Bitmap bitmap, String fileName, String filePath, long duration) {
        final String thumbPath = MqttService.bitmapToBase64(bitmap);
        insertAttachment(type, thumbPath, fileName, filePath, duration, "", 0, 0, null, "");
        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview(MainApplication.application,"",1L,null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    /**
     * Like sendThumbnailAttachment, but videoMessage becomes the caption and lTitle fills the
     * thumbnail URL slot. Callers fill lTitle with the location.
     */
    private synchronized void sendMediaAttachment(String type, String videoPath, Bitmap bitmap, String fileName, String filePath, long duration, String videoMessage, String lTitle) {
        final String thumbPath = MqttService.bitmapToBase64(bitmap);
        insertAttachment(type, thumbPath, fileName, filePath, duration, videoMessage, 0, 0, null, lTitle);
        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview(MainApplication.application,"",1L,null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    /**
     * filePath1 is stored as both name and path. msg is the caption, and the thumbUrl argument,
     * which processAttachments fills with the location, becomes the thumbnail URL.
     */
    private synchronized void sendThumbnailMessage(String type, String filePath, Bitmap bitmap, String fileName, String filePath1, long duration, String msg, String thumbUrl) {
        final String thumbPath = MqttService.bitmapToBase64(bitmap);
        insertAttachment(type, thumbPath, filePath1, filePath1, duration, msg, 0, 0, null, thumbUrl);
        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview(MainApplication.application,"",1L,null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    /**
     * Builds and inserts one outgoing ChatData row from the arguments and the shared recipient
     * fields, then broadcasts ADD_ATTACHMENT_MSG with the new id and filePath. Every exception is
     * caught and printed, for example from valueOf on an unknown name or from a null toUserId in a
     * group chat. A failure before insertMessage leaves no row and sends no broadcast.
     */
    private void insertAttachment(String type, String path, String fileName, String filePath, long duration, String fileName2, int state, int retry, String name, String thumbUrl) {
        try {
            long id = 0;
            boolean bSendTextMessage = true;
            // Only single and nearby chats check the block flag. A blocked contact leaves the
            // method without inserting or broadcasting. valueOf is case-sensitive, while the
            // branch tests below use equalsIgnoreCase.
            if (chatType != null) {
                ChatType ct = ChatType.valueOf(chatType);
                if (ct == ChatType.CHAT_SINGLE || ct == ChatType.CHAT_NEARBY) {
                    ContactData contactData = messageStore.getContactByUandMeId(toUserId);
                    if (contactData != null && contactData.isBlocked()) {
                        bSendTextMessage = false;
                    }
                }
            }
            if (bSendTextMessage) {
                long size = 0;
                String fstatus;
                final String partyJid = toUserId;
                // now is a minute-level timestamp from DateUtils, and id1 is the current time in
                // milliseconds, passed as the first ChatData argument.
                final String now = DateUtils.currentIsoMinute();
                final Long id1 = DateUtils.currentMillis();
                // For the four media types, size is the byte length of filePath, and File.length
                // gives 0 when the file is missing. Other types keep a size of 0.
                if (type.equals(MessageType.AUDIO.toString()) || type.equals(MessageType.VIDEO.toString()) || type.equals(MessageType.DOC.toString()) || type.equals(MessageType.IMAGE.toString())) {
                    File attachement = new File(filePath);
                    if (attachement != null) {
                        size = attachement.length();
                    }
                }
                // Broadcast rows keep toUserId as the party and also carry the broadcast names and
                // ids. Unlike the other two branches, no thumbnail URL is set here.
                if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

                    ChatHelper.noOpLog("From Attachment upload receiver","From Attachment upload receiver");
                    fstatus = AppUtils.isNetworkConnected(context) ? MessageStatus.WAITING.toString(): MessageStatus.WAITING.toString();
                    ChatData data = new ChatData(id1, partyJid, fileName, now, (chatType), (type), 1, 1,
                            0, 0, size, fstatus, broadcastNames, broadcastUserId, path, duration);
                    data.setState(state);
                    data.setRetryCount(retry);
                    data.setCaption(fileName2);
                    data.setExtraInfo(name);
                    data.setLocalPath(AppUtils.unusedLabel);
                    id = messageStore.insertMessage(data);
                    data.setId(id);
                }else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                    // The party comes from toUserId: "g1/u7" gives "u7" and "g1" gives "g1". Three
                    // or more parts, such as "a/b/c", fall back to the first part, "a".
                    final String[] parts = toUserId.split("/");
                    String fromUandMeId = (parts.length == 2) ? parts[1] : parts[0];
                    ChatData data = new ChatData(id1, fromUandMeId, fileName, now,
                            (chatType), (type), 1,
                            1, 0, 0, size, MessageStatus.WAITING.toString(),
                            "", "", path, duration);
                    data.setCaption(fileName2);
                    data.setState(state);
                    data.setRetryCount(retry);
                    data.setThumbnailUrl(thumbUrl);
                    data.setExtraInfo(name);
                    data.setLocalPath(AppUtils.unusedLabel);
                    id = messageStore.insertMessage(data);
                    data.setId(id);
                } else {
                    ChatData data = new ChatData(id1, partyJid, fileName, now, (chatType), (type), 1, 1,
                            0, 0, size, MessageStatus.WAITING.toString(),
                            "", "", path, duration);
                    data.setCaption(fileName2);
                    data.setState(state);
                    data.setRetryCount(retry);
                    data.setThumbnailUrl(thumbUrl);
                    data.setExtraInfo(name);
                    data.setLocalPath(AppUtils.unusedLabel);
                    id = messageStore.insertMessage(data);
                    data.setId(id);
                }
                // Listeners receive the inserted row id and the attachment's filePath.
                AppUtils.broadcastOperationWithSource(context, id, MessageAction.ADD_ATTACHMENT_MSG, (filePath));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The destination in Media/Images/Sent gets a prefixed name and is handed to notifyChatMessage
     * with the source. The size is then read from the destination.
     */
    private void sendImageFile(final File imageFile) {
        try {
            if (imageFile != null && imageFile.exists()) {
                final String fileName = AppUtils.buildPrefixedName(imageFile.getName(), this.context);
                final String destFilePath = AppUtils.getStringPreference("uandmedirectorypath", this.context) + "/Media/Images/Sent/" + fileName;
                ChatHelper.notifyChatMessage(context, imageFile.getPath(), (destFilePath));
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                bfo.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(destFilePath, bfo);
                int orgWidth = bfo.outWidth;
                int orgHeight = bfo.outHeight;
                // Screenshots get a height of 400 whatever their real size; for example, 1080x2340
                // is sent as 1080x400.
                if (imageFile.toString().contains("/Screenshots/")) {
                    orgHeight = 400;
                }
                // Width and height go into the state and retry slots, and the empty thumbUrl
                // becomes the caption.
                sendAttachment(MessageType.IMAGE.toString(), (imageFile.getPath()), "", fileName, (destFilePath),
                        (chatType), (toUserId), "", orgWidth, orgHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendVideoFile(File imageFile) {
        try {
            if (imageFile != null && imageFile.exists()) {
                final String videoPath = imageFile.getAbsolutePath();
                final String name = imageFile.getName();
                // Everything from the first dot on is replaced by ".mp4", so "clip.final.mov"
                // becomes "clip.mp4". A name with no dot makes substring(-1) throw, which the
                // catch below prints, and nothing is sent.
                String tempName = name.replace(name.substring(name.indexOf(".")), ".mp4");
                final String fileName = AppUtils.buildPrefixedName(tempName, this.context);
                final String destFilePath = AppUtils.getStringPreference("uandmedirectorypath", this.context) + "/Media/Video/Sent/" + fileName;
                // A failed copy throws to the outer catch before any record is inserted.
                MqttService.copyFile(videoPath, destFilePath);
                final long duration = AppUtils.getMediaDurationSeconds(context, videoPath);
                sendMediaAttachment(MessageType.VIDEO.toString(), videoPath, ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND),
                        fileName, destFilePath, duration, "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the file to the sent-audio path and returns without sending if the copy fails. The
     * duration is read from the source, while the name and path stored are those of the copy;
     * extra info is null.
     */
    private void sendAudioFile(File imageFile) {
        try {
            if (imageFile != null && imageFile.exists()) {
                final String fileName = AppUtils.buildPrefixedName(imageFile.getName(), context);
                final String destFilePath = ChatHelper.getSentAudioPath2(this.context, fileName);
                final File destFile = new File(destFilePath);
                try {
                    MqttService.copyFile(imageFile.getAbsolutePath(), (destFilePath));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                final long duration = AppUtils.getMediaDurationSeconds(this.context, imageFile.getAbsolutePath());
                sendAudioAttachment(MessageType.AUDIO.toString(), AppUtils.loadBitmapResource(context.getResources(), 2130839168),
                        destFile.getName(), destFile.getAbsolutePath(), duration, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a file that is already in place. The type must be one of the four "Media/.../Sent"
     * values; any other value, or null, sends nothing. The constructor keeps the recipient values,
     * and doInBackground sets the recipient fields from them before sendAttachment and
     * insertAttachment read them.
     */
    class MediaSendTask extends AsyncTask<Void, Void, Void> {
        private Bundle extras;
        private String type;
        private String filePath;
        private String attachmentName;
        /**
         * The recipient values are captured at construction because later intents may overwrite
         * the shared fields before this task runs.
         */
        private String taskChatType;
        private String taskToUserId;
        private String taskBroadcastUserId;
        private String taskBroadcastNames;

        public MediaSendTask(Bundle bundle) {
            this.extras = bundle;
            taskChatType = bundle.getString("chatType");
            taskToUserId = bundle.getString("toUandMeId");
            taskBroadcastUserId = bundle.getString("bcUandMeId");
            taskBroadcastNames = bundle.getString("bcUandMeNames");
            // "type" selects the send helper, "filepath" is the file sent in place, and
            // "attachmentname" is the stored name.
            this.type = bundle.getString("type");
            this.filePath = bundle.getString("filepath");
            this.attachmentName = bundle.getString("attachmentname");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The lock is held until the send helper returns. This keeps another intent's
            // recipient values from replacing these between the write here and insertAttachment's
            // read.
            synchronized (recipientLock) {
                chatType = taskChatType;
                toUserId = taskToUserId;
                broadcastUserId = taskBroadcastUserId;
                broadcastNames = taskBroadcastNames;
                if (this.type != null && this.type.equals("Media/Images/Sent")) {
                    sendImages();
                } else if (this.type != null && this.type.equals("Media/Audio/Sent")) {
                    sendAudio();
                } else if (this.type != null && this.type.equals("Media/Documents/Sent")) {
                    sendDocument();
                } else if (this.type != null && this.type.equals("Media/Video/Sent")) {
                    sendVideo();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Measures the file in place, with no copy, and sends it with an empty source path. Width
         * and height go into state and retry, and the empty thumbUrl becomes the caption.
         */
        private void sendImages() {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;
            BitmapFactory.decodeFile((filePath), bfo);
            int orgWidth = bfo.outWidth;
            int orgHeight = bfo.outHeight;
            sendAttachment(MessageType.IMAGE.toString(), "", "", attachmentName, (filePath),
                    (chatType), (toUserId), "", orgWidth, orgHeight);
        }

        /**
         * filePath is parsed as a URI. MediaPlayer.create returns null when it can't open it,
         * which leaves the duration at 0. getDuration is in milliseconds, so integer division
         * stores 2999 ms as 2 seconds.
         */
        private void sendAudio() {
            final Uri uri = Uri.parse(filePath);
            MediaPlayer mediaPlayer = MediaPlayer.create(context, uri);
            int duration = 0;
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            }
            sendAudioAttachment(MessageType.AUDIO.toString(), AppUtils.loadBitmapResource(context.getResources(), 2130839168),
                    attachmentName, filePath, (duration / 1000), "");
        }

        /**
         * Goes through sendThumbnailAttachment, so no caption or location is stored for this
         * video.
         */
        private void sendVideo() {
            final long duration = AppUtils.getMediaDurationSeconds(context, filePath);
            sendThumbnailAttachment(MessageType.VIDEO.toString(), filePath, ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND),
                    attachmentName, filePath, duration);
        }

        /**
         * Uses the same suffix-to-resource choice as request code 12. The file is sent in place
         * without copying.
         */
        private void sendDocument() {
            final Bitmap bitmap;
            if (filePath.endsWith(".pdf")) {
                bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839021);
            } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839019);
            } else if (filePath.endsWith(".txt")) {
                bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839022);
            } else if (filePath.endsWith(".csv") || filePath.endsWith(".xlsx")) {
                bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839017);
            } else if (filePath.endsWith(".zip")) {
                bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839024);
            } else {
                bitmap = AppUtils.loadBitmapResource(context.getResources(), 2130839020);
            }
            sendDocAttachment(MessageType.DOC.toString(), bitmap, attachmentName, (filePath));
        }
    }

    /**
     * Downloads one URL into Media/Images/Sent and, on the main thread, sends it as an image. It
     * uses whatever chatType and toUserId hold when it completes, not when it was created.
     */
    class ImageDownloadTask extends AsyncTask<String, Void, String> {
        String imageUrl;

        public ImageDownloadTask(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Start download
            final String fileName = AppUtils.buildPrefixedName("IMG.jpg", context);
            final String mediaFilePath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Media/Images/Sent/" + fileName;

            // The result of downloadToFile is handed to onPostExecute. A null result means no
            // file, and nothing is sent.
            return AppUtils.downloadToFile(imageUrl, mediaFilePath, "image/*", context, false);
        }

        @Override
        protected void onPostExecute(String downloadedFile) {
            onImageDownloaded(downloadedFile);
        }

        protected void onImageDownloaded(String downloadedFile) {
            super.onPostExecute(downloadedFile);
            if (null != downloadedFile) {
                File file = new File(downloadedFile);
                final String fileName = file.getName();
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                bfo.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(downloadedFile, bfo);
                int orgWidth = bfo.outWidth;
                int orgHeight = bfo.outHeight;
                if (AppUtils.isDeviceFlagSet(context)) {
                    // The height is capped only for large images. 3000x1500 becomes 3000x200 when
                    // the flag is set and 3000x400 when it isn't. 2200x1200 stays unchanged with
                    // the flag set, since the width is not above 2500, but becomes 2200x400
                    // without it.
                    if(orgWidth > 2500 && orgHeight > 1000) {
                        orgHeight = 200;
                    }
                }else{
                    if(orgWidth > 2000 && orgHeight > 1000) {
                        orgHeight = 400;
                    }
                }
                // A full sampled decode must succeed before sending. A file whose bounds can be
                // read but whose pixels fail to decode sends nothing.
                Bitmap bitmapImage = AppUtils.loadSampledBitmap(downloadedFile);
                if (null != bitmapImage) {
                    // The downloaded path serves as both source and destination. The null thumbUrl
                    // ends up as the caption, and the width and height go into state and retry.
                    sendAttachment(MessageType.IMAGE.toString(), (downloadedFile), "", fileName, (downloadedFile), (chatType), (toUserId), null, orgWidth, orgHeight);
                }
            }
        }

    }
}
