/*
 * Turns picked or captured attachments, delivered by broadcast, into stored outgoing chat
 * messages. onReceive saves the context, the database and the target chat taken from the extras.
 * It then either runs SentMediaTask for a single file that is already in place, or passes the
 * extras to an AttachmentUploadRunnable on a new thread. handleAttachment chooses a branch from
 * the extras and the request code, and each branch copies files into the configured Media folders,
 * reads sizes, durations or image bounds, and ends in insertAttachmentMessage. Every path shares
 * the instance fields for the context, database and target chat, so a message is stored for
 * whichever target was written to those fields last.
 */
package com.galsano.gwc.broadcastreceivers;

import app.chat.ChatHelper;

import android.content.BroadcastReceiver;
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

import com.galsano.gwc.R;
import com.galsano.gwc.attachments.imagesearch.ImageResult;
import com.galsano.gwc.model.ImageData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.AttachmentUploadRunnable;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatType;
import app.chat.ContactData;
import app.chat.DateUtils;
import app.chat.ForwardPickerFragment;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttService;

public class AttachmentUploadReceiver  extends BroadcastReceiver  implements AppConstants {

    /**
     * Set in onReceive and used by insertAttachmentMessage for contact lookups and inserts.
     * onReceive must therefore run before any send path.
     */
    private ChatDatabase dataManager;
    /**
     * Set in onReceive. Used for preferences, resources, duration lookups and the
     * ADD_ATTACHMENT_MSG broadcast, on both the worker thread and the AsyncTask callbacks.
     */
    private Context context;

    /**
     * Written only by the request-code 13 branch, which reads the "parcel" list into it.
     */
    private ArrayList<ImageData> imageList = null;

    /**
     * The target chat fields are written by onReceive, the SentMediaTask constructor and
     * sendAttachmentWithChat, and read by insertAttachmentMessage. For group chats toUandMeId may
     * hold two ids joined by "/".
     */
    private String chatType;
    private String toUandMeId;

    /**
     * Read only when chatType matches CHAT_BROADCAST. Both are then copied into the stored
     * ChatData.
     */
    private String broadcastNames ;
    private String bcUandMeId;

    // Gives callers outside this class access to the attachment handler
    public static boolean processAttachment(AttachmentUploadReceiver receiver, int requestCode, Bundle extras, Intent intent) {
        return receiver.handleAttachment(requestCode, extras, intent);
    }

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        try {
            // These fields must be set before the worker thread or the task starts, because every
            // later insert reads them.
            this.context = context;

            dataManager = MainApplication.getDatabase(context);

            // Resets this static flag on the fragment at the start of every broadcast, whichever
            // branch follows.
            ForwardPickerFragment.friendsLoaded = false;

            // getExtras returns null when the intent has no extras. The getInt call below then
            // throws, the catch at the end swallows it, and nothing is sent.
            Bundle extras = intent.getExtras();
            int requestCode = extras.getInt("REQUEST_CODE");

            // Request code 123456 skips handleAttachment completely. SentMediaTask reads its own
            // target fields and file details from the extras in its constructor.
            if(requestCode == 123456) {
                new SentMediaTask(extras).execute(new Void[0]);
            } else {

                // The target chat is copied into fields here, before the thread starts, so that
                // insertAttachmentMessage can read it from the worker thread.
                chatType = extras.getString("chatType");
                toUandMeId = extras.getString("toUandMeId");

                bcUandMeId = extras.getString("bcUandMeId");
                broadcastNames = extras.getString("bcUandMeNames");

                // The handling, including file copies and thumbnail decoding, runs on a separate
                // thread rather than inside onReceive.
                AttachmentUploadRunnable attachmentUploadRunnable = new AttachmentUploadRunnable(this, requestCode, extras, intent);
                new Thread(attachmentUploadRunnable).start();
            }
            
        }        
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once a branch has processed a non-empty list, even if every item in it failed,
     * because each item's exception is caught inside the loop. Returns false when no branch
     * matched, the list was empty, or an exception escaped to the outer catch, for example a
     * failed copy in case 18.
     */
    private boolean handleAttachment(int requestCode, Bundle extras, Intent intent)
    {
        try {

            boolean attachmentSent = false;

            // The "video" and "googleimages" string extras are checked before the request code and
            // take priority over it. A "video" value that contains "video" takes the same path as
            // case 11, whatever the request code is.
            String videoResult = extras.getString("video");
            String googleImageResults = extras.getString("googleimages");

            if(videoResult != null && videoResult.contains("video")) {
                if (extras != null) {
                    // Handlers clear this shared label before inserting, and
                    // insertAttachmentMessage stores it as the message's local path.
                    AppUtils.unusedLabel = "";

                    ArrayList<String> filepaths = extras.getStringArrayList("videothumbnails");

                    String captions = extras.getString("caption");
                    String location = extras.getString("location");
                    String thumbPath = extras.getString("thumbpath");
                    String attachmentName = extras.getString("attachName");

                    if (filepaths != null && filepaths.size() > 0) {
                        int length = filepaths.size();
                        for (int i = 0; i < length; i++) {
                            try {
                                // For each path, the duration, a MINI_KIND thumbnail and the
                                // insert are all in one try block, so a failure drops only that
                                // video and the loop moves on.
                                long duration = AppUtils.getMediaDurationSeconds(context, filepaths.get(i));
                                sendMediaSameName(MessageType.VIDEO.toString(), filepaths.get(i),
                                        ThumbnailUtils.createVideoThumbnail(filepaths.get(i), MediaStore.Images.Thumbnails.MINI_KIND),
                                        attachmentName, filepaths.get(i), duration, captions, location);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        attachmentSent = true;
                    }
                }
            } else if(googleImageResults != null && googleImageResults.contains("googleimages")) {
                if (extras != null) {
                    ArrayList<ImageResult> imaheTitles = extras.getParcelableArrayList("parcel");

                    if (imaheTitles != null && imaheTitles.size() > 0) {
                        int length = imaheTitles.size();
                        String[] imageResultsPaths = new String[length];
                        for (int i = 0; i < length; i++) {
                            try {
                                ImageResult imageResult = imaheTitles.get(i);

                                imageResultsPaths[i] = imageResult.getFullUrl();
                                ImageDownloadTask imageDownloadTask = new ImageDownloadTask(imageResultsPaths[i]);
                                imageDownloadTask.execute(new String[0]);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        attachmentSent = true;
                    }
                }
            } else {
                // The Attachments row (14) gets the gallery's ImageData list, sent as the Gallery row's (13).
                ArrayList<?> picked = extras.getParcelableArrayList("parcel");
                if (requestCode == 14 && picked != null && !picked.isEmpty() && picked.get(0) instanceof ImageData)
                    requestCode = 13;
                // Each case reads "parcel" or "videothumbnails" in its own way. The type of list
                // the caller sent must therefore match the request code.
                switch (requestCode) {
                    case 10: {
                        if (extras != null) {
                            AppUtils.unusedLabel = "";

                            // Case 10 sends audio. Each existing file is copied to the sent-audio
                            // path under a prefixed name, and the message points at the copy, not
                            // at the source.
                            ArrayList<String> filepaths = extras.getStringArrayList("parcel");
                            String captions = null;

                            // Only the first entry of the "imagepath" list is used, and only when
                            // it is non-empty. It becomes the caption for every file in this
                            // batch.
                            if (extras.containsKey("imagepath")) {
                                ArrayList<String> receivedCaptions = extras.getStringArrayList("imagepath");

                                if (receivedCaptions != null && receivedCaptions.size() > 0) {
                                    String rcvCaption = receivedCaptions.get(0);

                                    if (rcvCaption != null && !TextUtils.isEmpty(rcvCaption)) {
                                        captions = rcvCaption;
                                    }
                                }
                            }

                            if (filepaths != null && filepaths.size() > 0) {
                                for (String filepath : filepaths) {
                                    String attachmentName;
                                    File file = new File(filepath);

                                    if (file != null && file.exists()) {
                                        attachmentName = file.getName();
                                        attachmentName = AppUtils.buildPrefixedName(attachmentName, context);

                                        String copyTo = ChatHelper.getSentAudioPath2(context, attachmentName);

                                        File copyToFileObject = new File(copyTo);

                                        try {
                                            MqttService.copyFile(filepath, copyTo);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // When a copy fails, that file is skipped and no
                                            // message is inserted for it. The other files still go
                                            // through.
                                            continue;
                                        }

                                        long duration = AppUtils.getMediaDurationSeconds(context, filepath);

                                        sendAudio(MessageType.AUDIO.toString(),
                                                AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_chat_audio),
                                                copyToFileObject.getName(), copyToFileObject.getAbsolutePath(), duration, captions);
                                    }
                                }
                            }

                            // This is set even when "parcel" was missing or empty, so case 10
                            // returns true whenever the extras exist.
                            attachmentSent = true;
                        }

                        break;
                    }

                    case 11: {
                        if (extras != null) {
                            AppUtils.unusedLabel = "";

                            // Case 11 stores each video under its original path, with no copy,
                            // through sendMediaSameName. The thumbPath extra is read but not
                            // passed on.
                            ArrayList<String> filepaths = extras.getStringArrayList("videothumbnails");

                            String captions = extras.getString("caption");
                            String location = extras.getString("location");
                            String thumbPath = extras.getString("thumbpath");
                            String attachmentName = extras.getString("attachName");

                            if (filepaths != null && filepaths.size() > 0) {
                                int length = filepaths.size();
                                for (int i = 0; i < length; i++) {
                                    try {
                                        long duration = AppUtils.getMediaDurationSeconds(context, filepaths.get(i));
                                        sendMediaSameName(MessageType.VIDEO.toString(), filepaths.get(i),
                                                ThumbnailUtils.createVideoThumbnail(filepaths.get(i), MediaStore.Images.Thumbnails.MINI_KIND),
                                                attachmentName, filepaths.get(i), duration, captions, location);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                attachmentSent = true;
                            }
                        }
                        break;
                    }
                    case 18: {
                        if (extras != null) {
                            // Case 18 turns one content URI string into a file path, copies the
                            // file into Media/Video/Sent under a prefixed name, and stores the
                            // copy. A copy failure here is not caught locally, so it ends in the
                            // outer catch and the method returns false.
                            Uri selectedMediaPath = Uri.parse(extras.getString("media_uri_string"));
                            String path = AppUtils.getFilePathFromUri(context, selectedMediaPath);
                            String attachmentName = AppUtils.buildPrefixedName(new File(path).getName(), context);

                            String captions = extras.getString("caption");
                            String location = extras.getString("location");
                            String thumbPath = extras.getString("thumbpath");

                            String destPath = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Media/Video/Sent/" + attachmentName;

                            MqttService.copyFile(path, destPath);
                            long duration = AppUtils.getMediaDurationSeconds(context, path);
                            // The original path is the source for the duration and thumbnail,
                            // while destPath, the copy, is the path that gets stored.
                            sendMediaWithCaption(MessageType.VIDEO.toString(), path,
                                    ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND),
                                    attachmentName, destPath,  duration, captions, location);

                            attachmentSent = true;

                        }
                        break;
                    }

                    case 12: {
                        if (extras != null) {
                            // Case 12 takes a mixed list of file paths and picks a sender from the
                            // MIME type that matches the file extension.
                            ArrayList<String> filepaths = extras.getStringArrayList("parcel");

                            if (filepaths != null && filepaths.size() > 0) {
                                AppUtils.unusedLabel = "";

                                for (String filepath : filepaths) {
                                    if (filepath != null) {
                                        File file = new File(filepath);

                                        ChatHelper.noOpLog("File Attachment====", "File Name Attachment" + file.getName());
                                        if (file != null && file.exists()) {
                                            // Example: "report.pdf" gives extension "pdf" and MIME
                                            // "application/pdf". That matches none of the three
                                            // prefixes, so the file is sent as a document with the
                                            // pdf icon. An unknown extension gives a null MIME
                                            // type and also falls through to the document branch.
                                            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                                            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                                            if (mime != null && mime.startsWith("image/", 0)) {
                                                sendImageFile(file);
                                            } else if (mime != null && mime.startsWith("video/", 0)) {
                                                sendVideoFile(file);
                                            } else if (mime != null && mime.startsWith("audio/", 0)) {
                                                sendAudioFile(file);
                                            } else {

                                                String attachmentName;
                                                String destPath;

                                                Bitmap myBitmap;
                                                // The icon is chosen by case-sensitive suffix
                                                // checks, so "REPORT.PDF" gets the generic
                                                // ic_attachment_off icon.
                                                if (filepath.endsWith(".pdf")) {
                                                    myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_pdf);
                                                } else if (filepath.endsWith(".doc") || filepath.endsWith(".docx")) {
                                                    myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_doc);
                                                } else if (filepath.endsWith(".txt")) {
                                                    myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_txt);
                                                } else if (filepath.endsWith(".csv") || filepath.endsWith(".xlsx")) {
                                                    myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_xlsx);
                                                } else if (filepath.endsWith(".zip")) {
                                                    myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_zip);
                                                } else {
                                                    myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_attachment_off);
                                                }

                                                attachmentName = file.getName();
                                                attachmentName = AppUtils.buildPrefixedName(attachmentName, context);
                                                // Documents are copied into the sent-document
                                                // folder, and the message stores the copied path. If
                                                // the copy fails, the file is skipped through
                                                // continue and is never inserted.
                                                destPath = ChatHelper.getSentDocumentPath(context, attachmentName);

                                                try {
                                                    MqttService.copyFile(file.getAbsolutePath(), destPath);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    continue;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    continue;
                                                }

                                                sendDocument(MessageType.DOC.toString(), myBitmap, attachmentName, destPath);
                                            }
                                        }
                                    }
                                }

                                attachmentSent = true;
                            }
                        }

                        break;
                    }

                    case 13: {
                        if (extras != null) {

                            AppUtils.unusedLabel = "";

                            // Case 13 expects ImageData entries. Case 14 requests are also routed
                            // here when their first entry is an ImageData.
                            imageList = extras.getParcelableArrayList("parcel");

                            if (imageList != null && imageList.size() > 0) {
                                int length = imageList.size();
                                ImageData imageData;
                                File file;
                                for (int i = 0; i < (length - 1); i++) {
                                    try {
                                        imageData = imageList.get(i);
                                        String imagePath = imageData.getFullUrl();

                                        // An empty full URL falls back to the title, used as a
                                        // file path.
                                        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
                                            file = new File(imagePath);
                                        } else {
                                            file = new File(imageData.getTitle());
                                        }

                                        String attachmentName;
                                        String destPath;

                                        attachmentName = file.getName();
                                        attachmentName = AppUtils.buildPrefixedName(attachmentName, context);
                                        destPath = AppUtils.getStringPreference("uandmedirectorypath", context) +
                                                "/Media/Images/Sent/" + attachmentName;

                                        // check when it is sharing screenshots photos
                                        if (file.toString().contains("/Screenshots/")) {
                                            File sourceLocation = new File(file.getPath()); // file form
                                            File targetLocation = new File(destPath);  // to file
                                            MqttService.copyFileChannel(sourceLocation, targetLocation);
                                        } else {
                                            ChatHelper.notifyChatMessage(context, file.getPath(), destPath);
                                        }

                                        // With inJustDecodeBounds, BitmapFactory reads only the
                                        // image header and sets outWidth and outHeight without
                                        // loading pixels. Both come out as -1 if the file at
                                        // destPath cannot be decoded.
                                        BitmapFactory.Options option = new BitmapFactory.Options();
                                        option.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(destPath, option);
                                        final int height = option.outHeight;
                                        final int width = option.outWidth;

                                        // The image's thumb URL lands in the captions parameter of
                                        // sendAttachmentWithChat.
                                        sendAttachmentWithChat(MessageType.IMAGE.toString(), file.getPath(), "", attachmentName, destPath,
                                                chatType, toUandMeId, imageData.getThumbUrl(), width, height);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                attachmentSent = true;

                            }
                        }
                        break;
                    }

                    case 14: {
                        if (extras != null) {
                            // Case 14 queues one ImageDownloadTask per search result. Messages are
                            // stored later in each task's onPostExecute, after its download
                            // finishes.
                            ArrayList<ImageResult> imaheTitles = extras.getParcelableArrayList("parcel");


                            if (imaheTitles != null && imaheTitles.size() > 0) {
                                int length = imaheTitles.size();
                                String[] imageResultsPaths = new String[length];
                                for (int i = 0; i < length; i++) {
                                    try {
                                        ImageResult imageResult = imaheTitles.get(i);

                                        imageResultsPaths[i] = imageResult.getFullUrl();
                                        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(imageResultsPaths[i]);
                                        imageDownloadTask.execute(new String[0]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                attachmentSent = true;

                                // The chat-list overview is broadcast once per batch, when the
                                // download tasks are queued, not when each image arrives.
                                if (AppUtils.isDeviceFlagSet(context)) {
                                    AppUtils.broadcastChatOverview((Context)MainApplication.application, "", 1,
                                            null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                                }

                            }
                        }
                        break;
                    }
                }
            }

            return attachmentSent;
        } catch (Exception e) {
            e.printStackTrace();

        }

        return false;
    }

    /*
     * Stores a new attachment message for the given chat
     */
    public synchronized void sendAttachmentWithChat(String attachType, String filePath, String thumb, String imageName,
                                                String imagePath,
                                                String chatType, String procId, String captions, int width, int height) {
        // Overwrites the shared target fields, so any insert made after this call, by this or any
        // other path, goes to this chat.
        this.chatType = chatType;
        this.toUandMeId = procId;

        // The arguments are passed on by position: captions goes to the caption field, and width
        // and height fill the state and retry-count parameters of insertAttachmentMessage. No
        // thumbnail data is stored.
        insertAttachmentMessage(attachType, "", imageName, imagePath, 0, captions, width, height, null, null);
    }

    private void sendAudio(String attachType, Bitmap thumb, String attachmentName, String
            filePath, long duration, String captions) {
        // The captions argument is stored as the extra info, while the caption field is set to
        // null. The thumb bitmap is not stored.
        insertAttachmentMessage(MessageType.AUDIO.toString(), "", attachmentName, filePath, duration, null, 0, 0, captions, null);

        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview((Context)MainApplication.application, "", 1,
                    null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    private void sendDocument(String attachType, Bitmap thumb, String attachmentName, String
            filePath) {
        // Only the name and the copied path are stored. The icon bitmap chosen by the caller is
        // not passed to insertAttachmentMessage.
        insertAttachmentMessage(MessageType.DOC.toString(), "", attachmentName, filePath, 0, null, 0, 0, null, null);

        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview((Context)MainApplication.application, "", 1,
                    null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    /**
     * Downloads one image URL into Media/Images/Sent and sends it as an image message once the
     * download finishes. It is a raw AsyncTask, so its parameters and results are Object and are
     * cast by hand.
     */
    class ImageDownloadTask  extends AsyncTask {
        String imagePath;
        public  ImageDownloadTask(String path){
            imagePath = path;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String[]) params);
        }

        /**
         * The params array is empty and not read, and the URL comes from imagePath. Every download
         * starts from the name "IMG.jpg" and relies on buildPrefixedName to give it its final
         * name. The returned value, null or a path, is the task's result.
         */
        protected String downloadImage(String... params ) {
            String attachmentName = "IMG.jpg";
            attachmentName = AppUtils.buildPrefixedName(attachmentName, context);
            String destPath = AppUtils.getStringPreference("uandmedirectorypath", context) +
                    "/Media/Images/Sent/" + attachmentName;

            return AppUtils.downloadToFile(imagePath, destPath, "image/*", context, false);
        }

        @Override
        protected void onPostExecute(Object o) {
            showDownloadedImage((String) o);
        }

        /**
         * The saved file's bounds are read from its header. When the device flag is set, an image
         * wider than 2500 and taller than 1000 has its height recorded as 200. Otherwise the
         * limits are 2000 and 1000, and the height is recorded as 400. Example: 3000x1500 gives
         * 3000x200 with the flag and 3000x400 without it. The width is never changed.
         */
        protected void showDownloadedImage(String data) {
            super.onPostExecute(data);

            if(null != data) {
                String imgName = new File(data).getName();

                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(data, option);
                int height = option.outHeight;
                final int width = option.outWidth;

                if(AppUtils.isDeviceFlagSet( context)) {
                    if (width > 2500 && height > 1000) {
                        height = 200;
                    }
                } else {
                    if (width > 2000 && height > 1000) {
                        height = 400;
                    }
                }


                // The message is inserted only if a sampled bitmap can be loaded from the file. A
                // null result, or an unreadable download, sends nothing.
                if(null != AppUtils.loadSampledBitmap(data)) {
                    sendAttachmentWithChat(MessageType.IMAGE.toString(), data, "", imgName, data,
                            chatType, toUandMeId, null, width, height);
                }
            }
        }
    }

    /**
     * Builds one ChatData row for the current target chat and inserts it. It then broadcasts
     * ADD_ATTACHMENT_MSG with the new row id and the file path. An exception anywhere, including a
     * chatType that is not a ChatType name, is caught and printed, and no row is stored.
     */
    private void insertAttachmentMessage(String attachType, String imageBase64Data, String attachmentName,
                                         String filePath, long duration, String captions, int state, int retryCount,
                                         String extra_info, String thumbNailURL ) {
        try {
            boolean chatAllow = false;

            // The flag is true only for a single or nearby chat whose contact exists and is
            // blocked.
            if(chatType != null && (ChatType.valueOf(chatType) == ChatType.CHAT_SINGLE
                    || ChatType.valueOf(chatType) == ChatType.CHAT_NEARBY)){
                ContactData contactData = dataManager.getContactByUandMeId(toUandMeId);
                if (null != contactData && contactData.isBlocked()) {
                    chatAllow = true;
                }
            }

            // Nothing is stored for a blocked contact in a single or nearby chat
            if (!chatAllow) {        
                String isoDateStr = DateUtils.currentIsoMinute();
                Long currentTimeMillis = DateUtils.currentMillis();

                long fileSize = 0;
                if (attachType.equals(MessageType.AUDIO.toString()) || attachType.equals(MessageType.VIDEO.toString()) ||
                        attachType.equals(MessageType.DOC.toString()) || attachType.equals(MessageType.IMAGE.toString())) {
                    // File.length returns 0 for a missing file, so the stored size is then 0 and
                    // nothing is thrown.
                    File file = new File(filePath);

                    if( file != null )
                       fileSize = file.length();
                }

                if (attachType.equals(MessageType.AUDIO.toString()) || attachType.equals(MessageType.VIDEO.toString())) {
                } else if (attachType.equals(MessageType.DOC.toString())) {
                } else {

                }

                long messageId = 0;
                String procId = toUandMeId;
                // Broadcast messages keep toUandMeId unchanged and also carry broadcastNames and
                // bcUandMeId. Unlike the other branches, they never set a thumbnail URL.
                if(null != chatType && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
                    /// broadcast msg
                    ChatHelper.noOpLog("From Attachment upload receiver", "From Attachment upload receiver");
                    String status = AppUtils.isNetworkConnected(context) ? MessageStatus.WAITING.toString() : MessageStatus.WAITING.toString();

                    ChatData data = new ChatData(currentTimeMillis, toUandMeId, attachmentName, isoDateStr,
                            chatType,  attachType, 1, 1, 0, 0, fileSize, status, broadcastNames,
                            bcUandMeId, imageBase64Data, duration);
                    data.setState(state);
                    data.setRetryCount(retryCount);
                    data.setCaption(captions);
                    data.setExtraInfo(extra_info);
                    data.setLocalPath(AppUtils.unusedLabel);

                    // Save to database!
                    messageId = dataManager.insertMessage(data);
                    data.setId(messageId);
                } else if(null != chatType && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())){
                    /// group msg
                    String[] ids = toUandMeId.split("/");
                    if(ids.length ==2)
                        procId = ids[1];
                    else
                        procId = ids[0];

                    ChatData data = new ChatData(currentTimeMillis, procId, attachmentName, isoDateStr,
                            chatType, attachType, 1, 1, 0, 0, fileSize, MessageStatus.WAITING.toString(), "",
                            "", imageBase64Data, duration);
                    data.setCaption(captions);
                    data.setState(state);
                    data.setRetryCount(retryCount);

                    data.setThumbnailUrl(thumbNailURL);

                    data.setExtraInfo(extra_info);
                    data.setLocalPath(AppUtils.unusedLabel);

                    // Save to database!
                    messageId = dataManager.insertMessage(data);
                    data.setId(messageId);
                } else{
                    ChatData data = new ChatData(currentTimeMillis, toUandMeId, attachmentName, isoDateStr,
                            chatType,  attachType, 1, 1, 0, 0, fileSize, MessageStatus.WAITING.toString(), "", "",
                            imageBase64Data, duration);
                    data.setCaption(captions);
                    data.setState(state);
                    data.setRetryCount(retryCount);

                    data.setThumbnailUrl(thumbNailURL);

                    data.setExtraInfo(extra_info);
                    data.setLocalPath(AppUtils.unusedLabel);

                    messageId = dataManager.insertMessage(data);
                    data.setId(messageId);
                }

                // sending attachment broadcast
                AppUtils.broadcastOperationWithSource(context, messageId,
                        MessageAction.ADD_ATTACHMENT_MSG, filePath);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

  
    /**
     * Sends one file that is already in place and whose kind is given by the "type" extra. The
     * constructor overwrites the receiver's shared target fields as soon as the task is created,
     * before execute is called.
     */
    class SentMediaTask extends AsyncTask {

        private String mediaType;
        private String filePath;
        private String attachmentName;
        private Bundle extras;

        public SentMediaTask(Bundle extras) {
            this.extras = extras;

            chatType = extras.getString("chatType");
            toUandMeId = extras.getString("toUandMeId");

            bcUandMeId = extras.getString("bcUandMeId");
            broadcastNames = extras.getString("bcUandMeNames");

            mediaType = extras.getString("type");
            filePath = extras.getString("filepath");
            attachmentName = extras.getString("attachmentname");
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return sendPendingMedia((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            finishSend((Void) o);
        }

        protected Void sendPendingMedia(Void... params) {
            // Only these four exact strings are handled. Any other "type" value, or a missing one,
            // finishes without storing anything.
            if (mediaType != null && mediaType.equals("Media/Images/Sent")) {
                sendImage();
            } else if (mediaType != null && mediaType.equals("Media/Audio/Sent")) {
                sendAudio();
            } else if (mediaType != null && mediaType.equals("Media/Documents/Sent")) {
                sendDocument();
            } else if (mediaType != null && mediaType.equals("Media/Video/Sent")) {
                sendVideo();
            }

            return null;
        }

        protected void finishSend(Void aVoid) {
            super.onPostExecute(aVoid);
        }


        /**
         * Only the header bounds are decoded. The image is stored with its own path, with no copy
         * made and no thumbnail.
         */
        private void sendImage() {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, option);
            final int height = option.outHeight;
            final int width = option.outWidth;

            sendAttachmentWithChat(MessageType.IMAGE.toString(), "", "", attachmentName,
                    filePath, chatType, toUandMeId, "", width, height);
        }

        private void sendAudio() {
            // MediaPlayer.create returns null when the file can't be opened, so the duration then
            // stays 0. The player is released right after it is read, because only the length is
            // needed.
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
            int duration = 0;
            if (mp != null) {
                duration = mp.getDuration();
                mp.release();
            }
            // getDuration is in milliseconds, and integer division turns it into whole seconds:
            // 65400 ms is stored as 65.
            AttachmentUploadReceiver.this.sendAudio(MessageType.AUDIO.toString(),
                    AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_chat_audio),
                    attachmentName, filePath, (duration / 1000), "");
        }

        private void sendVideo() {
            long duration = AppUtils.getMediaDurationSeconds(context, filePath);
            // Unlike the handleAttachment video paths, this one uses sendThumbnailed, which stores
            // an empty caption and an empty thumbnail URL.
            sendThumbnailed(MessageType.VIDEO.toString(), filePath,
                    ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND),
                    attachmentName, filePath, duration);
        }

        private void sendDocument() {
            Bitmap myBitmap;
            // The same case-sensitive suffix-to-icon mapping as case 12. The file is sent from its
            // given path with no copy.
            if (filePath.endsWith(".pdf")) {
                myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_pdf);
            } else if (filePath.endsWith(".doc") || filePath.endsWith(".docx")) {
                myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_doc);
            } else if (filePath.endsWith(".txt")) {
                myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_txt);
            } else if (filePath.endsWith(".csv") || filePath.endsWith(".xlsx")) {
                myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_xlsx);
            } else if (filePath.endsWith(".zip")) {
                myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_zip);
            } else {
                myBitmap = AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_attachment_off);
            }

            AttachmentUploadReceiver.this.sendDocument(MessageType.DOC.toString(), myBitmap, attachmentName, filePath);
        }
    }

    private void sendThumbnailed(String attachType, String originPath, Bitmap thumb, String attachmentName,  String filePath, long duration)
    {
        // The thumbnail bitmap is Base64-encoded and stored as the message's image data, so the
        // receiver of the message gets a preview without the file.
        insertAttachmentMessage(attachType, MqttService.bitmapToBase64(thumb), attachmentName, filePath, duration, "", 0, 0, null, "");

        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview((Context)MainApplication.application, "", 1,
                    null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    private synchronized void sendMediaWithCaption(String attachType, String originPath, Bitmap thumb, String attachmentName, String filepath,
                                                   long duration, String captions, String extra_info){
        // The extra_info argument, which holds the location for the callers in this class, is
        // stored as the thumbnail URL. The stored extra info is null.
        insertAttachmentMessage(attachType, MqttService.bitmapToBase64(thumb), attachmentName, filepath, duration, captions, 0, 0, null, extra_info);

        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview((Context)MainApplication.application, "", 1,
                    null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    private synchronized void sendMediaSameName(String attachType, String originPath, Bitmap thumb, String attachmentName, String filepath,
                                                long duration, String captions, String extra_info){
        // filepath is passed as both the stored name and the stored path, so the message name is
        // the full path rather than attachmentName.
        insertAttachmentMessage(attachType, MqttService.bitmapToBase64(thumb), filepath, filepath, duration, captions, 0, 0, null, extra_info);

        if (AppUtils.isDeviceFlagSet(context)) {
            AppUtils.broadcastChatOverview((Context)MainApplication.application, "", 1,
                    null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }

    /**
     * Routes the image through ChatHelper.notifyChatMessage into Media/Images/Sent under a
     * prefixed name, then reads the image bounds from that destination.
     */
    private void sendImageFile(File file) {
        try {
            String attachmentName;
            String uandmeDeviceDirectory;
            String destPath;

            if (file != null && file.exists()) {
                attachmentName = file.getName();
                attachmentName = AppUtils.buildPrefixedName(attachmentName, context);

                uandmeDeviceDirectory = AppUtils.getStringPreference("uandmedirectorypath", context);
                destPath = uandmeDeviceDirectory + "/Media/Images/Sent/" + attachmentName;

                ChatHelper.notifyChatMessage(context, file.getPath(), destPath);

                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(destPath, option);
                final int width = option.outWidth;
                int height = option.outHeight;

                // Screenshot images have their recorded height forced to 400, whatever their real
                // height is.
                if (file.toString().contains("/Screenshots/"))
                    height = 400;


                sendAttachmentWithChat(MessageType.IMAGE.toString(), file.getPath(), "", attachmentName, destPath,
                        chatType, toUandMeId, "", width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendVideoFile(File file) {
        try {
            String attachmentName;
            String uandmeDeviceDirectory;
            String destPath;
            if (file != null && file.exists()) {
                String path = file.getAbsolutePath();
                attachmentName = file.getName();
                String fileName = attachmentName;
                // The name is cut at its first dot and that whole suffix is replaced with ".mp4".
                // "clip.mov" becomes "clip.mp4", and "a.b.mov" becomes "a.mp4". The file's
                // contents are copied as they are.
                int pos = fileName.indexOf(".");
                String subString = fileName.substring(pos);
                attachmentName = attachmentName.replace(subString, ".mp4");
                attachmentName = AppUtils.buildPrefixedName(attachmentName, context);

                uandmeDeviceDirectory = AppUtils.getStringPreference("uandmedirectorypath", context);
                destPath = uandmeDeviceDirectory + "/Media/Video/Sent/" + attachmentName;
                MqttService.copyFile(path, destPath);

                // The duration and thumbnail are read from the source path, and the stored path is
                // the copy in Media/Video/Sent.
                long duration = AppUtils.getMediaDurationSeconds(context, path);

                sendMediaWithCaption(MessageType.VIDEO.toString(), path,
                        ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND),
                        attachmentName, destPath, duration, "", "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAudioFile(File file) {
        try {
            String attachmentName;
            String destPath;
            if (file != null && file.exists()) {
                attachmentName = file.getName();
                attachmentName = AppUtils.buildPrefixedName(attachmentName, context);
                destPath = ChatHelper.getSentAudioPath2(context, attachmentName);

                File copyToFileObject = new File(destPath);

                try {
                    // If the copy fails, the method returns without inserting a message.
                    MqttService.copyFile(file.getAbsolutePath(), destPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                long duration = AppUtils.getMediaDurationSeconds(context, file.getAbsolutePath());
                sendAudio(MessageType.AUDIO.toString(),
                        AppUtils.loadBitmapResource(context.getResources(), R.drawable.ic_chat_audio),
                        copyToFileObject.getName(), copyToFileObject.getAbsolutePath(), duration, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
