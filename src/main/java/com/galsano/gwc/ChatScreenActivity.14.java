/*
 * Runs a chat screen as a Fragment. It handles the results of screens it launches (search, contact
 * picker, contact add, wallpaper choosers, camera and video upload), stores outgoing attachment
 * messages, and tidies up on pause. The current chat is held in static fields: chatId, chatId2,
 * chatType, broadcastUandMeId and contactName. Result handling and sending both read these fields,
 * so they must be set before either runs. onActivityResult dispatches on the request and result
 * codes. It updates the header, saves wallpaper choices per chat kind, or hands media to
 * handleActivityResult, sendCapturedPhoto or VideoUploadActivity. sendBitmapMessage and
 * sendAttachmentMessage insert the message into ChatDatabase and broadcast the new row.
 */
package com.galsano.gwc;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chat.ActivityCallbacks;
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatOverview;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ContactData;
import app.chat.ContactStatus;
import app.chat.DateUtils;
import app.chat.EmojiconEditText;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.LoadingDialog;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttService;
import app.chat.PermissionUtils;
import app.chat.ScaledBitmapDrawable;
import app.chat.SearchActivity;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import app.chat.ThemeData;
import app.chat.VideoUploadActivity;

/**
 * Its static fields are shared by every instance and by any code that reads them directly. The
 * methods here read them as the current chat's identity and kind.
 */
public class ChatScreenActivity extends Fragment
        implements ActivityCallbacks, View.OnClickListener,
        SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener,
        PermissionUtils.PermissionCallback {

    static ChatScreenActivity instance = new ChatScreenActivity();
    /**
     * The static default is 100. Instances can overwrite it.
     */
    public static int maxMessages = 100;
    public int REQUEST_CONTACTS_UNUSED;

    public static List<StickerData> chatItems2 = new ArrayList<StickerData>();
    public static List<ChatTopic> chatItems3 = new ArrayList<ChatTopic>();

    /**
     * Compared case-insensitively against ChatType names, for example CHAT_BROADCAST and
     * CHAT_CLIENT_MESSAGES. onActivityResult reads it with equals when restoring the default
     * background, so it must be non-null there unless the chat is a group.
     */
    public static String chatType;
    public static boolean isActive = false;
    /**
     * Set to false before another screen is opened or media results are processed.
     */
    public static boolean shouldRefresh = true;

    /**
     * Key for per-chat settings such as wallpaper and contact status. It is also the recipient of
     * text from request 999 and of sendBitmapMessage.
     */
    public static String chatId2;
    /**
     * Recipient id for non-group attachment messages, which are built from this field rather than
     * from the toUandMeId argument. Result 98/102 replaces it.
     */
    public static String chatId;
    public static String contactName;
    /**
     * Comma-separated list of ids. It is split on "," and each part is looked up as a contact.
     * Broadcast messages carry it unchanged.
     */
    public static String broadcastUandMeId;
    public static String currentChatName;

    public static ChatData selectedMessage = null;

    static Context appContext;

    public static ChatAdapter chatAdapter;


    /**
     * Set to 22 before media results are handed to handleActivityResult.
     */
    public static int pendingCount;
    int pendingCount2;

    protected boolean isLoading;



    ArrayList<Long> messageIds;


    /**
     * Target of the camera wallpaper result 200. When it is null, that result only shows a
     * permission-denied toast.
     */
    private Uri photoUri;
    ChatDatabase chatDatabase;
    private SharedPreferences.Editor prefsEditor;


    public static EmojiconEditText messageInput;


    private MediaPlayer mediaPlayer;

    private int backgroundIndex;
    private ArrayList<Integer> backgroundResIds;
    private RelativeLayout backgroundLayout;
    private LinearLayout chatContentLayout;
    private LoadingDialog loadingDialog;
    private int searchIndex;

    private boolean isContact;
    private ImageView headerAvatar;
    private LinearLayout emptyLayout2;

    /**
     * The most recent outgoing message built by sendAttachmentMessage. Each send replaces it.
     */
    private ChatData currentMember;
    Bitmap avatarBitmap;
    private boolean isGroup;
    private boolean isChannel;
    private boolean hasBlockMenu;
    private TextView titleView, badgeView;
    private boolean isBlocked;
    private String lastError;
    private String fileName;

    /**
     * When true, the next picked media result with data is treated as a video to copy and upload.
     * It is cleared once the copy worker starts, and also when a result comes back with resultCode
     * 0.
     */
    boolean isOwner;

    BroadcastReceiver chatNameChangedReceiver;

    BroadcastReceiver messageArrivedReceiver;
    BroadcastReceiver batteryReceiver;

    ArrayList<String> pendingSendIds;

    private File cacheFile;
    private String draftText;



    AdapterView.OnItemClickListener itemClickListener;


    String dropboxAppKey;

    View.OnClickListener clickListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These resets run for every result, before any request code is checked.
        searchIndex = -1;
        AppUtils.isConnected = true;
        AppUtils.isEnabled = true;
        // Copies of the current target, taken before result 98 can reassign chatId and
        // broadcastUandMeId.
        final String toId = chatId;
        final String toGroupPath = broadcastUandMeId;
        final String chatName = contactName;

        // There is no return here, so later checks still run for this request code. With
        // resultCode 0, the method then stops at the resultCode 0 check.
        if (requestCode == 898) {
            shouldRefresh = false;
            Intent intent = new Intent(appContext, SearchActivity.class);
            intent.putExtra("chatType", chatType);
            intent.putExtra("toUandMeId", toId);
            intent.putExtra("bcUandMeId", toGroupPath);
            intent.putExtra("bcUandMeNames", chatName);
            intent.putExtra("REQUEST_CODE", 123456);
            intent.putExtra("isFrom", "chatScreen");
            // The search screen receives the chat kind, the recipient, the comma-separated
            // broadcast ids and the display name. The request tag 123456 and the origin
            // "chatScreen" travel as extras.
            startActivity(intent);
        }


        // The "result" extra becomes a TEXT message with WAITING status addressed to chatId2. Its
        // id comes from System.currentTimeMillis(). The "name" extra is kept in draftText. Like
        // 898, this branch falls through to later checks.
        if (requestCode == 999 && data != null) {
            draftText = data.getStringExtra("name");
            long mqttBaseId = System.currentTimeMillis();
            final long mqttId = mqttBaseId;
            List<String> ids = new ArrayList<>();
            ids.add(chatId2);
            saveMessage(ids, MessageType.TEXT.toString(), chatType, data.getStringExtra("result"), DateUtils.getCurrentTime(), mqttId, "", MessageStatus.WAITING.toString(), false, true);

        }

        // Switches the screen to a different target. The new chatId and broadcastUandMeId persist
        // in the static fields for later sends.
        if (requestCode == 98 && resultCode == 102) {
            data.getStringExtra("contactNumber");
            String selChatName = data.getStringExtra("contactName");
            chatId = data.getStringExtra("toUandMeId");
            broadcastUandMeId = data.getStringExtra("bcUandMeId");

            ArrayList<String> arr = new ArrayList<String>();
            // Each id is resolved through the contact table, and ids without a contact are
            // skipped. For example, "a,b" where only "a" is known gives a one-name list joined by
            // AppUtils.joinWithComma.
            List<String> al = Arrays.asList(broadcastUandMeId.split(","));
            for (int i = 0; i < al.size(); i++) {

                ContactData uid = chatDatabase.getContactByUandMeId(al.get(i));
                if (uid != null)
                    arr.add(uid.getName());
            }
            String selToGroupName = AppUtils.joinWithComma(arr);


            titleView.setText(ChatHelper.capitalize(selChatName));
            // The badge becomes visible only when at least one id resolved to a name. Otherwise it
            // keeps its previous visibility and text.
            if ((selToGroupName != null && selToGroupName.length() > 0)) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(ChatHelper.capitalize(selToGroupName));
            }
            headerAvatar.setBackgroundResource(R.drawable.ic_store);

            return;
        }

        // Any request not returned from above stops here when resultCode is 0, which is
        // Activity.RESULT_CANCELED. That covers 898 and 999, which fall through.
        if (resultCode == 0) {
            isOwner = false;
            return;
        }


        // Contact add result. The last path segment of the returned Uri is used as the contacts
        // _ID. The status is marked ADDED even before a name is found.
        if (requestCode == 118) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                if ((data.getData() != null) && (data.getData().getLastPathSegment() != null)) {
                    chatDatabase.setContactStatus(chatId2, ContactStatus.ADDED.toString());
                    isContact = false;
                    emptyLayout2.setVisibility(View.GONE);
                    chatContentLayout.setVisibility(View.GONE);
                    ContentResolver cr = appContext.getContentResolver();
                    // Bind the returned contact id instead of concatenating it into the selection
                    Cursor cursor =
                            cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                                    ContactsContract.Contacts._ID + " = ?",
                                    new String[]{data.getData().getLastPathSegment()},
                                    null);
                    try {
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                // Every matching row with a non-empty display name updates the
                                // title, contactName and the database, then reloads contacts. If
                                // several rows match, the last one wins.
                                while (cursor.moveToNext()) {
                                    String name = cursor.getString(cursor
                                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    if (name != null && !TextUtils.isEmpty(name)) {
                                        titleView.setText(name);
                                        contactName = name;
                                        chatDatabase.updateContactNameAndStatus(chatId2, name, ContactStatus.ADDED.toString());

                                        refreshContacts();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cursor is closed after the try block. An exception while reading is only
                    // logged and still reaches this close.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    // Two refreshes go out: one through AppUtils for chatId2, and one local
                    // broadcast that the contacts list can receive with the number extra.
                    AppUtils.sendRefreshBroadcast(appContext, chatId2);

                    //Send refresh broadcast to selected contact
                    Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
                    intent.putExtra("number", chatId2);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }

            }
            return;
        }


        // A new name from the returned extras updates only the header title. It is not written to
        // the database here.
        if (requestCode == 101 && data != null && data.getExtras() != null) {
            String newName = data.getExtras().getString("username");
            if (newName != null) {
                if (newName != null) {
                    titleView.setText(ChatHelper.capitalize(newName));
                }
                isContact = false;
            }
            return;
        }


        //Chat Wallpaper from Gallery
        if (resultCode == Activity.RESULT_OK && requestCode == 119) {
            Uri selectedUri = data.getData();
            try {
                Bitmap bitmap = AppUtils.loadBitmapFromUri(appContext, selectedUri);

                // A decoded bitmap with zero width or height counts as invalid. A null bitmap
                // throws inside the try and shows the same invalid-photo toast.
                if ((bitmap.getWidth()) > 0 && (bitmap.getHeight()) > 0) {
                    // Gallery wallpapers are stored as the Uri string: in the group table for
                    // groups, otherwise in the per-chat wallpaper setting.
                    if (isGroup) {
                        MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, selectedUri.toString());
                    } else {
                        MainApplication.getDatabase(appContext).setWallpaper(chatId2, selectedUri.toString());
                    }
                    ScaledBitmapDrawable d = new ScaledBitmapDrawable(getResources(),
                            bitmap);
                    // setBackground exists only from API 16 (Jelly Bean). Older devices use the
                    // older setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundLayout.setBackgroundDrawable(d);
                    } else {
                        backgroundLayout.setBackground(d);
                    }
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext,
                            R.string.changechatbackground_complete));
                } else {
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
            }
            return;
        }

        //Chat Wallpaper from CamRetrieve
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (photoUri != null) {
                try {
                    Bitmap bitmap = AppUtils.loadBitmapFromUri(appContext, photoUri);
                    if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        if (isGroup) {
                            MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, photoUri.toString());
                        } else {
                            MainApplication.getDatabase(appContext).setWallpaper(chatId2, photoUri.toString());
                        }
                        ScaledBitmapDrawable d = new ScaledBitmapDrawable(getResources(),
                                bitmap);
                        backgroundLayout.setBackgroundDrawable(d);
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext,
                                R.string.changechatbackground_complete));
                    } else {
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.permission_denied));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.permission_denied));
                }
            } else {
                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.permission_denied));
            }

            return;
        }
        // Result of VideoUploadActivity, which is started below with this code. It is passed on as
        // request 11 with the returned extras. There is no return, so the later checks also see
        // this result.
        if (requestCode == 9856) {
            shouldRefresh = false;
            pendingCount = 22;
            AppUtils.setUpAppDirectories(appContext);
            Thread worker = new Thread(new Runnable() {
                public void run() {
                    handleActivityResult(11, data.getExtras(), data);
                }
            });
            worker.run();
        }
        //Capture camera
        if (requestCode == 586) {
            shouldRefresh = false;
            sendCapturedPhoto(data);
        }
        else if (data != null && resultCode != 7777
                && resultCode != 500) {
            pendingCount = 22;
            // Video pick. The file path is read from the MediaStore DATA column of the returned
            // Uri. The copy and the cursor work run on a new thread, while a loading dialog is
            // shown on the UI thread.
            if (isOwner) {
                if (data != null) {

                    final Uri uri = data.getData();
                    shouldRefresh = false;
                    AppUtils.setUpAppDirectories(appContext);
                    loadingDialog = new LoadingDialog(appContext, "Please Wait...");
                    loadingDialog.show();

                    Runnable worker = new Runnable() {
                        @Override
                        public void run() {
                            Cursor c = null;
                            try {
                                String[] projection = {MediaStore.Video.Media.DATA};
                                c = appContext.getContentResolver().
                                        query(uri, projection, null, null, null);

                                // getColumnIndexOrThrow throws if DATA is absent, and a null
                                // cursor fails here too. Both are caught below, and the dialog is
                                // still dismissed in finally.
                                int column_index = c.
                                        getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                c.moveToFirst();

                                String attachName = c.getString(column_index);
                                // Takes everything from the last dot of the file name onward as the
                                // extension. For "/sdcard/DCIM/clip.3gp" that is ".3gp", so the copy
                                // is named from "clip.mp4".
                                File mediaFile = new File(attachName);
                                String mediaName = mediaFile.getName();
                                String extn = mediaName.lastIndexOf(".") >= 0 ? mediaName.substring(mediaName.lastIndexOf(".")) : "";

                                // lastError holds the prefixed file name, not an error. That name
                                // is also passed to VideoUploadActivity as attachName.
                                lastError = AppUtils.buildPrefixedName(mediaName.substring(0, mediaName.length() - extn.length()) + ".mp4", appContext);
                                // Copy destination: the uandmedirectorypath preference followed by
                                // /Media/Video/Sent/ and the prefixed name.
                                fileName = AppUtils.getStringPreference("uandmedirectorypath", appContext) + "/Media/Video/Sent/" + lastError;
                                try {
                                    // A failed copy is only logged and the upload screen still
                                    // opens. File.length() then returns 0 for a missing
                                    // destination file.
                                    MqttService.copyFile(attachName, fileName);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(appContext, VideoUploadActivity.class);
                                intent.putExtra("name", contactName);
                                intent.putExtra("path", fileName);
                                intent.putExtra("attachName", lastError);
                                // The long file size is cast to int. Sizes above Integer.MAX_VALUE
                                // would wrap around.
                                intent.putExtra("size", (int) new File(fileName).length());
                                intent.putExtra("sourceFilePath", attachName);
                                intent.putExtra("attachName", lastError);
                                intent.putExtra("destPath", fileName);
                                startActivityForResult(intent, 9856);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (c != null) {
                                    c.close();
                                }
                                // The dialog must be dismissed on the UI thread, because this
                                // finally block runs on the worker thread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        }
                    };
                    new Thread(worker).start();
                    // Cleared as soon as the worker is started, so the next media result with data
                    // is not treated as a video.
                    isOwner = false;
                }

            } else {
                // Media results outside video mode are passed to handleActivityResult with the
                // original request code and extras.
                pendingCount = 22;
                AppUtils.setUpAppDirectories(appContext);
                Thread worker = new Thread(new Runnable() {
                    public void run() {
                        handleActivityResult(requestCode, data.getExtras(), data);
                    }
                });
                worker.run();
            }
        }

        // The "path" extra is required here. A missing extra passes null to the File constructor,
        // which throws a NullPointerException that nothing in this method catches.
        if (resultCode == 500 && requestCode == 500) {
            shouldRefresh = false;
            cacheFile = new File(data.getStringExtra("path"));
            sendCapturedPhoto(data);
        }
        //Chat Wallpaper from Themes and Browse
        if (resultCode == 7777 && requestCode == 7777) {
            // Theme choice. "position" is an index into the themes returned by
            // getThemesByStatus(1), and it is skipped when empty or "-1". For example, "3" loads
            // <directory>/themes/<name of the fourth theme>.png and stores "3" as the wallpaper.
            if (data.getBooleanExtra("istheme", false)) {
                try {
                    String posStr = data.getStringExtra("position");
                    if ((posStr != null) &&
                            (posStr.length() > 0) && (!posStr.equalsIgnoreCase("-1"))) {
                        // A non-numeric position throws NumberFormatException, and an index past
                        // the list end throws. Both are caught and only logged, so no wallpaper is
                        // stored.
                        backgroundIndex = Integer.parseInt(posStr);
                        ArrayList<ThemeData> d = new ArrayList<ThemeData>();
                        d = chatDatabase.getThemesByStatus(1);
                        String directoryPath = AppUtils.getStringPreference("uandmedirectorypath", appContext);
                        Drawable drawable = Drawable.createFromPath(directoryPath + "/themes/" + d.get(backgroundIndex).getThemeName() + ".png");
                        if (backgroundIndex >= 39) {
                            backgroundLayout.setBackgroundDrawable(drawable);
                            backgroundLayout.setBackgroundResource(backgroundResIds.get(backgroundIndex));
                        } else {
                            backgroundLayout.setBackgroundDrawable(drawable);
                        }
                        Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.unsplash_set_as_wallpaper_text),
                                Toast.LENGTH_SHORT).show();
                        // Where the wallpaper is stored is chosen in this order: group, then
                        // channel, then hasBlockMenu chats (client table for CHAT_CLIENT_MESSAGES,
                        // category table otherwise), and finally the per-chat wallpaper.
                        if (isGroup) {
                            MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, backgroundIndex + "");
                        } else if (isChannel) {
                            MainApplication.getDatabase(appContext).updateChannelWallpaper(chatId2, backgroundIndex + "");
                        } else if (hasBlockMenu) {
                            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                MainApplication.getDatabase(appContext).setClientWallpaper(chatId2, backgroundIndex + "");
                            } else {
                                MainApplication.getDatabase(appContext).setCategoryWallpaper(chatId2, backgroundIndex + "");
                            }

                        } else {
                            MainApplication.getDatabase(appContext).setWallpaper(chatId2, backgroundIndex + "");
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Browsed image. The "path" extra is parsed as a Uri and saved as a string, using
                // the same order of tables as the theme branch.
                Uri selectedUri = Uri.parse(data.getStringExtra("path"));
                try {
                    Bitmap bitmap = AppUtils.loadBitmapFromUri(appContext, selectedUri);
                    if ((bitmap.getWidth()) > 0 && (bitmap.getHeight()) > 0) {
                        if (isGroup) {
                            MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, selectedUri.toString());
                        } else if (isChannel) {
                            MainApplication.getDatabase(appContext).updateChannelWallpaper(chatId2, selectedUri.toString());
                        } else if (hasBlockMenu) {
                            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                MainApplication.getDatabase(appContext).setClientWallpaper(chatId2, selectedUri.toString());
                            } else {
                                MainApplication.getDatabase(appContext).setCategoryWallpaper(chatId2, selectedUri.toString());
                            }
                        } else {
                            MainApplication.getDatabase(appContext).setWallpaper(chatId2, selectedUri.toString());
                        }
                        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
                        ScaledBitmapDrawable sbd = new ScaledBitmapDrawable(getResources(),
                                bitmap);


                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            backgroundLayout.setBackgroundDrawable(d);
                        } else {
                            backgroundLayout.setBackground(d);
                        }
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext,
                                R.string.changechatbackground_complete));
                    } else {
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
                }
            }
        } else if (resultCode == 1) {
            // Restore the default chat screen background
            if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                if (isGroup) {
                    MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, "Default");
                } else {
                    chatDatabase.updateChannelWallpaper(chatId2, "Default");
                }
                backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            } else {
                avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_chat);
                ScaledBitmapDrawable sbd = new ScaledBitmapDrawable(getResources(), avatarBitmap);
                backgroundLayout.setBackgroundResource(R.drawable.default_chat);
            }
        }
    }


    /**
     * Blocked recipients are skipped silently. The insert and broadcast happen only when
     * chatDatabase.isBlocked(toUandMeId) is false.
     */
    private void sendAttachmentMessage(String toUandMeId, String messageType, String chatType, String contactAtHome, String attachFileName, String attachPath, long videoDuration, String caption, String groupIdList) {
        // Synchronized on this, so sends from worker threads build and insert one message at a
        // time and do not interleave their writes to currentMember.
        synchronized (this) {
            ChatHelper.log("Sending Mqtt Message attach ============", "ISInvite==========" + isBlocked + "ToID===" + toUandMeId);
            try {
                if (!chatDatabase.isBlocked(toUandMeId)) {
                    Long mqttId;
                    String imageTime = DateUtils.getCurrentTime();
                    // The message id is the current time in milliseconds. Two sends within the
                    // same millisecond would get the same id.
                    mqttId = System.currentTimeMillis();
                    String attachName = attachFileName;
                    long attachSize = 0;
                    // Only AUDIO, AUDIO_RECORD, VIDEO, DOC and IMAGE get a size. Any other type
                    // keeps 0.
                    if (messageType.equals(MessageType.AUDIO.toString()) || messageType.equals(MessageType.AUDIO_RECORD.toString()) ||
                            messageType.equals(MessageType.VIDEO.toString()) || messageType.equals(MessageType.DOC.toString()) ||
                            messageType.equals(MessageType.IMAGE.toString())) {
                        File attachFile = new File(attachPath);
                        if (attachFile != null && messageType.equals(MessageType.IMAGE.toString()))
                            attachSize = pendingCount2;
                        else
                            attachSize = attachFile.length();


                    }
                    String imagePath = null;
                    // Images get a prefixed name under /Media/Images/Sent/. The media-scanner
                    // broadcast makes the new file visible to the device's media index. From here
                    // on, attachName is the prefixed name, not the source file name.
                    if (messageType.equals(MessageType.IMAGE.toString())) {
                        File attachFile = new File(attachPath);
                        String imgName = AppUtils.buildPrefixedName(attachFile.getName(), appContext);
                        imagePath = AppUtils.getStringPreference("uandmedirectorypath", appContext) + "/Media/Images/Sent/" + imgName;
                        ChatHelper.notifyChatMessage(appContext, attachPath, imagePath);
                        //Scan file to manage in sdcard
                        appContext.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
                        File imgFile2 = new File(imagePath);
                        attachName = imgFile2.getName();
                    }

                    // With inJustDecodeBounds set, decodeFile only reads the image dimensions into
                    // options and allocates no pixels. The width and height are then stored in the
                    // message's state and retry-count fields.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // Fixed height on HTC devices
                    if (Build.DEVICE.contains("htc"))
                        height = 200;

                    Long rowId;
                    if (!isGroup) {
                        // A broadcast message carries contactName and the comma-separated
                        // broadcastUandMeId. It has no caption or group list, and the mqttid
                        // preference is not updated.
                        if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {


                            currentMember = new ChatData(mqttId, chatId, attachName, imageTime, chatType,
                                    messageType,
                                    1, 1,
                                    0, 0, attachSize, MessageStatus.WAITING.toString(), contactName, broadcastUandMeId,
                                    contactAtHome, videoDuration);
                            currentMember.setState(width);
                            currentMember.setRetryCount(height);
                            ArrayList<String> arr = new ArrayList<String>();
                            List<String> al = Arrays.asList(broadcastUandMeId.split(","));
                            rowId = chatDatabase.insertMessage(currentMember);
                        } else {
                            // Non-broadcast one-to-one messages go to chatId. groupIdList is
                            // stored in the thumbnail-url field. The id is saved as the "mqttid"
                            // preference with a synchronous commit.
                            currentMember = new ChatData(mqttId, chatId, attachName, imageTime, chatType,
                                    messageType,
                                    1, 1,
                                    0, 0, attachSize, MessageStatus.WAITING.toString(), "", "",
                                    contactAtHome, videoDuration);
                            currentMember.setState(width);
                            currentMember.setRetryCount(height);
                            currentMember.setCaption(caption);
                            currentMember.setThumbnailUrl(groupIdList);

                            rowId = chatDatabase.insertMessage(currentMember);
                            prefsEditor.putLong("mqttid", mqttId);
                            prefsEditor.commit();
                        }

                    } else {

                        // Group messages go to the toUandMeId argument and carry the master chat
                        // path in the name field.
                        currentMember = new ChatData(mqttId, toUandMeId, attachName, imageTime, chatType,
                                messageType,
                                1, 1,
                                0, 0, attachSize, MessageStatus.WAITING.toString(), ChatHelper.getMasterChatPath(appContext), "",
                                contactAtHome, videoDuration);
                        currentMember.setState(width);
                        currentMember.setRetryCount(height);
                        currentMember.setCaption(caption);
                        currentMember.setThumbnailUrl(groupIdList);
                        rowId = chatDatabase.insertMessage(currentMember);
                        prefsEditor.putLong("mqttid", mqttId);
                        prefsEditor.commit();
                    }
                    // The new row id and the source path are broadcast as ADD_ATTACHMENT_MSG. This
                    // is not reached when the insert throws, because the exception is only logged.
                    AppUtils.broadcastOperationWithSource(appContext, rowId, MessageAction.ADD_ATTACHMENT_MSG, attachPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Sends to chatId2 with no caption or group list. When the device flag is set, it also
     * broadcasts a chat-list refresh with a null overview and count 1.
     */
    private void sendBitmapMessage(String messageType, Bitmap bitmap, String attachFileName, String attachPath, long videoDuration) {
        sendAttachmentMessage(chatId2, messageType, chatType, "", attachFileName, attachPath, videoDuration, "", "");
        if (AppUtils.isDeviceFlagSet(appContext)) {
            AppUtils.broadcastChatOverview(MainApplication.application, "", 1L, (ChatOverview) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }


    /**
     * Stops the typing indicator, hides the keyboard and stops playback only if audio is playing.
     * It then dismisses dialogs and cancels background tasks before the fragment leaves the
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        sendTypingStopped();
        AppUtils.hideKeyboard(appContext, messageInput);
        if (null != mediaPlayer && mediaPlayer.isPlaying())
            mediaPlayer.stop();


        new Runnable() {
            public void run() {
                dismissProgressDialog();
                cancelClearChatTask();
                cancelDeleteGroup();
                cancelUnJoinGroup();
                cancelSendTask();
                cancelJoinTask();
                dismissPopup();
                dismissRetryDialog();
                dismissSettingsDialog();
                cancelChannelMembersTask();

            }
        }.run();
        // Clears the shared connection flag that onActivityResult sets to true.
        if ((AppUtils.isConnected))
            AppUtils.isConnected = false;


    }
}
