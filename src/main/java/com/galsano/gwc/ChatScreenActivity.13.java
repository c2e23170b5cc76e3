/*
 * Fragment for one chat conversation. It picks and applies the chat wallpaper for the chat kind,
 * deletes or sends a finished voice recording, opens the system insert-contact screen filled in
 * with the peer's number, and turns the selected message ids into a sorted array. The static
 * fields chatId, chatType, chatId2 and appContext are shared with the other methods and select
 * which database rows are read. The recording file path (conversationId) and its length in
 * milliseconds (lastMessageId2) must be set before sendRecording or discardRecording runs, and
 * both methods leave the path empty.
 */
package com.galsano.gwc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatType;
import app.chat.ContactStatus;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MessageType;
import app.chat.PermissionUtils;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import app.chat.ThemeData;

public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener, PermissionUtils.PermissionCallback {
    /**
     * Static context used for the content resolver, database access and broadcasts, so it must be
     * set before any of these methods run.
     */
    static Context appContext;
    public static String chatId;
    public static String chatType;
    /**
     * Key for wallpaper, contact name and contact status lookups, and appended to the phone number
     * when a contact is added.
     */
    public static String chatId2;
    public static Display display;
    public static List<StickerData> chatItems2 = new ArrayList<>();
    public final int REQUEST_WRITE_STORAGE;
    public final int layoutId;
    public final int pageSize;
    public String accountId;
    public MainActivity headerBinding;
    BroadcastReceiver statusReceiver;
    /**
     * Bitmap decoded for the current wallpaper. It is recycled before a new image replaces it, so
     * at most one decoded wallpaper is held at a time.
     */
    Bitmap avatarBitmap;
    ChatDatabase chatDatabase;
    private boolean isGroup;
    private boolean hasBlockMenu;
    private SharedPreferences preferences;
    /**
     * Both index fields receive the numeric wallpaper value that picks an entry from the list of
     * themes with status 1.
     */
    private int pendingBackgroundIndex;
    private RelativeLayout backgroundLayout;
    private int backgroundIndex;
    /**
     * Recording length in milliseconds; sendRecording divides it by 1000.
     */
    private Long lastMessageId2;
    /**
     * Path of the recorded audio file. An empty string means there is no pending recording.
     */
    private String conversationId;
    /**
     * Ids of the selected messages; getSortedIds turns them into an ordered primitive array.
     */
    private HashSet<Long> selectedMessageIds;
    private boolean isContact;
    private String phoneNumber;
    private View rootView;

    // Applies the chat wallpaper: a content URI, "Default", or the index of a stored theme image.
    private void updateBackground() {
        try {
            // Compared ignoring case and guarded against null, unlike the plain equals checks
            // below.
            boolean isClientChat = chatType != null
                    && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString());
            String wallpaperPath;
            // Source of the wallpaper value by chat kind: group wallpaper, channel topic, client
            // or category wallpaper when hasBlockMenu is set, and otherwise client wallpaper, the
            // shared image path for broadcasts, or the status stored for the number.
            if (isGroup) {
                wallpaperPath = chatDatabase.getGroupWallpaper(chatId2);
            } else if (chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                wallpaperPath = chatDatabase.getChannelTopic(chatId2);
            } else if (hasBlockMenu) {
                wallpaperPath = isClientChat
                        ? chatDatabase.getClientWallpaper(chatId2)
                        : chatDatabase.getCategoryWallpaper(chatId2);
            } else {
                wallpaperPath = isClientChat
                        ? chatDatabase.getClientWallpaper(chatId2)
                        : chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())
                                ? ChatHelper.getImagePath(appContext)
                                : MainApplication.getDatabase(appContext).getStatusByNumber(chatId2);
            }

            // An empty or missing value falls back to the shared image path.
            if (wallpaperPath == null || TextUtils.isEmpty(wallpaperPath)) {
                wallpaperPath = ChatHelper.getImagePath(appContext);
            }

            if (wallpaperPath != null && !TextUtils.isEmpty(wallpaperPath)) {
                // A value containing a slash is treated as a URI. The plain word "Default" and
                // numeric theme indexes take the other branches.
                if (wallpaperPath.contains("/")) {
                    Uri imageUri = Uri.parse(wallpaperPath);
                    if (imageUri != null) {
                        // The previous wallpaper bitmap is recycled only once the new one is in
                        // place, so the layout never draws a recycled bitmap.
                        Bitmap oldBitmap = avatarBitmap;
                        // openInputStream throws FileNotFoundException for a missing file. The
                        // catch at the end then leaves the previous background as it was.
                        InputStream stream = appContext.getContentResolver().openInputStream(imageUri);
                        try {
                            avatarBitmap = BitmapFactory.decodeStream(stream);
                        } finally {
                            if (stream != null) {
                                stream.close();
                            }
                        }

                        BitmapDrawable drawable = new BitmapDrawable(getResources(), avatarBitmap);

                        // setBackground exists only from API 16, so older devices use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT < 16) {
                            backgroundLayout.setBackgroundDrawable(drawable);
                        } else {
                            backgroundLayout.setBackground(drawable);
                        }
                        // The old bitmap is recycled only if decoding produced a different object.
                        if (oldBitmap != null && oldBitmap != avatarBitmap && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    } else {
                        if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                            backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                                avatarBitmap.recycle();
                                avatarBitmap = null;
                            }

                            if (isContact) {
                                // The preference key is the part of chatId before the first slash.
                                // A missing key reads as true, which gives the plain grey colour
                                // and not the default image.
                                boolean statusExists = preferences.getBoolean(chatId.split("/")[0], true);
                                if (!statusExists) {
                                    avatarBitmap = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.chat_screen_bg_img);
                                    backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                                } else {
                                    backgroundLayout.setBackgroundColor(Color.parseColor("#E0E0E0"));
                                }
                            } else {
                                avatarBitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.chat_screen_bg_img);
                                backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                            }

                        }
                    }
                } else if (wallpaperPath.equalsIgnoreCase("Default")) {
                    if (isClientChat) {
                        backgroundLayout.setBackgroundColor(appContext.getResources().
                                getColor(R.color.default_paereo));
                    } else {
                        if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                            backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                                avatarBitmap.recycle();
                                avatarBitmap = null;
                            }
                            avatarBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.chat_screen_bg_img);
                            backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                        }
                    }
                } else {
                    // Any other value must parse as an integer, or a NumberFormatException ends
                    // the method with the background unchanged.
                    pendingBackgroundIndex = Integer.parseInt(wallpaperPath);
                    backgroundIndex = pendingBackgroundIndex;

                    List<ThemeData> themes = new ArrayList<>();
                    // The index selects from themes with status 1. For example, "2" builds the
                    // path directory/themes/name.png from the third theme's name. An index beyond
                    // the list throws and is handled by the general catch below.
                    themes = (ArrayList<ThemeData>) chatDatabase.getThemesByStatus(1);
                    String imagePath = AppUtils.getStringPreference(
                            "uandmedirectorypath", appContext)
                            + "/themes/" + themes.get(backgroundIndex).getThemeName() + ".png";
                    backgroundIndex = pendingBackgroundIndex;

                    if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                        avatarBitmap.recycle();
                        avatarBitmap = null;
                    }
                    // decodeFile returns null for an unreadable file, and in that case the
                    // background is left untouched.
                    avatarBitmap = BitmapFactory.decodeFile(imagePath);
                    if (avatarBitmap != null) {
                        backgroundLayout.setBackgroundDrawable(BitmapDrawable.createFromPath(imagePath));
                    }
                }
            } else {
                // Reached only when both the stored value and the fallback path are empty.
                if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                    backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                        avatarBitmap.recycle();
                        avatarBitmap = null;
                    }
                    backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Resets to the default background only when a bitmap was being held, looking the
            // layout up again from rootView first.
            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
                avatarBitmap = null;
                backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.rl_background);
                if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                    backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                }
            }
        }
    }

    /**
     * Deletes the recorded file if there is one and clears the path. The compose controls come
     * back whether or not a file existed.
     */
    private void discardRecording() {
        if (conversationId != null && !TextUtils.isEmpty(conversationId)) {
            File file = new File(conversationId);
            if (file.exists()) {
                file.delete();
            }
        }
        conversationId = "";
        showComposeControls();
    }

    /**
     * The media scanner broadcast makes the new file visible to other apps before it is sent as a
     * message.
     */
    private void sendRecording() {
        if (conversationId != null && !TextUtils.isEmpty(conversationId)) {
            appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + conversationId)));

            File file = new File(conversationId);
            // recording length in seconds
            long duration = lastMessageId2 / 1000;

            if (file != null && file.exists()) {
                // The audio message is sent only if the file still exists on disk, with the
                // recording icon as its preview.
                sendAudioMessage(MessageType.AUDIO_RECORD.toString(),
                        AppUtils.loadBitmapResource(getResources(), R.drawable.recording_icon),
                        file.getName(), file.getAbsolutePath(), duration);
            }
            // The path is cleared even when the file was missing, so the same recording cannot be
            // sent twice.
            conversationId = "";
        }
        showComposeControls();
    }

    /**
     * Clears shared flags and sets two AppUtils flags before opening the contact editor, which
     * reports back under request code 118.
     */
    private void addToContacts() {
        resetSharedFlags();
        AppUtils.isConnected = true;
        AppUtils.isEnabled = false;
        // The insert intent is built only when requestContactsPermission returns false.
        if (!requestContactsPermission()) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            if (chatId2 != null) {
                String phone = phoneNumber;
                // A "+" is added to a number without one. For example, phoneNumber "44" with
                // chatId2 "7700" gives PHONE "+447700".
                if (phone != null && !TextUtils.isEmpty(phone) && !phone.startsWith("+")) {
                    phone = "+" + phone;
                }
                if (phone == null) {
                    phone = "";
                }

                String name = MainApplication.getDatabase(appContext).getContactName2(chatId2);
                String status = chatDatabase.getContactStatus(chatId2);
                // The stored name is prefilled only for contacts whose status equals AROUNDME
                // ignoring case. Otherwise the name field is empty.
                if (name != null && status.equalsIgnoreCase(ContactStatus.AROUNDME.toString())) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                } else {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, "");
                }

                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone + chatId2);

            }
            // These extras ask the contacts app to show or create the contact and to close once it
            // has been saved.
            intent.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivityForResult(intent, 118);
        }
    }

    /**
     * Copies the selected ids into a list, sorts them ascending and unboxes them into a long
     * array. For example, {7, 3, 5} gives [3, 5, 7], and an empty selection gives an empty array.
     */
    private long[] getSortedIds() {
        List list = new ArrayList<Long>(selectedMessageIds);
        Collections.sort(list);
        long[] deleteIds = new long[list.size()];
        int i = 0;
        for (Object id : list) {
            deleteIds[i] = (Long) id;
            ++i;
        }
        return deleteIds;
    }
}
