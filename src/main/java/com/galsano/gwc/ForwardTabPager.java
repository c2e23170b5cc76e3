/*
 * Lets the user pick recipients in a tabbed pager and sends them one of four things: content
 * shared in from another app, stored messages forwarded by id, a wall post, or a contact card.
 * onCreate builds the toolbar and pager and registers a local receiver for "forwardmessage".
 * Unless a contact card is being sent, handleIncomingIntent then copies shared files into the
 * media Sent folders and records fileName, destPath, mediaType and sharedText in fields. Sending
 * starts later through the static entry points, which reach forwardToContacts, sendToSelected or
 * sendToRecipients. Each send stores a ChatData row and a chat-list overview, publishes over MQTT
 * when connected, and broadcasts UI updates.
 */
package com.galsano.gwc;

import android.os.AsyncTask;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.galsano.gwc.model.MyWall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.ActivityCallbacks;
import app.chat.AppUtils;
import app.chat.BaseActivity;
import app.chat.ChatActivity;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatOverview;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ContactData;
import app.chat.ContactPanel;
import app.chat.DateUtils;
import app.chat.ForwardFragment;
import app.chat.ForwardPickerFragment;
import android.support.v4.app.FragmentManager;
import app.chat.FtpConnectService;
import app.chat.GroupData;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttService;
import app.chat.MqttServiceController;
import app.chat.ForwardBroadcastReceiver;
import app.chat.FinishClickListener9;
import app.chat.PagerChangeListener;
import app.chat.ForwardIntentRunnable;
import app.chat.ForwardIntentRunnable2;
import app.chat.ForwardIntentRunnable3;
import app.chat.ForwardIntentRunnable4;
import app.chat.ForwardRefreshRunnable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;

public class ForwardTabPager extends BaseActivity implements ActivityCallbacks {

    public View rootLayout;
    public TextView titleText;
    private Context appContext;
    /**
     * Database handle obtained in onCreate; every send and forward path writes its message rows
     * and chat-list overviews through it.
     */
    ChatDatabase chatDb;
    /**
     * Public static, so any class can read it; assigned in onCreate from the same view the support
     * action bar was built on.
     */
    public static Toolbar toolbar;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Recipient ids picked in the pager, recreated empty in each onCreate. Entries may carry a
     * "Group/" or "Broad/" prefix, which the send methods strip to choose the chat type.
     * sendToRecipients and sendToRecipientList parse its toString form, so the set's iteration
     * order decides recipient order.
     */
    public static Set<String> selectedContacts;
    ArrayList<ContactData> chatList = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> mapList;
    /**
     * Set in onCreate before the adapter is built, because the TabPagerAdapter constructor reads
     * the company and coworker settings through it.
     */
    private static ForwardTabPager instance;
    /**
     * Set to true whenever a media or link message is stored, for example by sendMediaMessage,
     * sendYoutubeMessage and sendImageMessage.
     */
    public boolean hasPendingMsg = false;
    String sourceFrom = "";
    public static Set<String> pendingIds;
    /**
     * Set to true when forwarding by message id is handed to FtpConnectService rather than done in
     * this activity.
     */
    public static boolean serviceStarted;
    /**
     * destPath is where the most recently prepared file was copied and is overwritten per file;
     * sharedText holds the shared text or stream path sent for TEXT; streamPath is a file path
     * taken from EXTRA_STREAM in a text/plain share.
     */
    private String destPath, sharedText, streamPath;
    /**
     * Read from the "ContactProfile" extra; when true the incoming intent is not parsed and
     * forwardToContacts sends a contact card instead.
     */
    boolean contactProfile;
    /**
     * Ids of stored messages to forward, kept as strings and parsed with Long.parseLong at each
     * use, so a non-numeric entry throws NumberFormatException. Cleared in onCreate, then replaced
     * by the "FwdMsgIdS" extra list when present.
     */
    public static ArrayList<String> forwardMsgIds = new ArrayList<>();
    /**
     * Prefixed name of the last prepared file; media and document messages use it as their
     * content.
     */
    private String fileName;
    /**
     * Wall post passed in the "mywall" extra; its note picks how it is forwarded, and its
     * description, location and thumbnail feed the content and captions.
     */
    private MyWall wall;
    boolean tabsEnabled = false;
    /**
     * Registered in onCreate for the local "forwardmessage" action and unregistered in onDestroy.
     */
    BroadcastReceiver forwardReceiver = new ForwardBroadcastReceiver(this);
    private Drawable placeholder = null;
    /**
     * Kind of shared content, chosen while the intent is parsed. It picks the branch in
     * sendToSelected and sendToRecipients; while it stays null, no branch there sends anything.
     */
    private MessageType mediaType;
    /**
     * Set when several streams were shared; destPaths and destNames then hold one entry per copied
     * file.
     */
    public boolean multipleMedia = false;
    /**
     * Filled in parallel by handleMultipleStreams, so index i of destPaths and destNames refers to
     * the same copied file.
     */
    public List<String> destPaths = new ArrayList<>();
    public List<String> destNames = new ArrayList<>();
    PagerSlidingTabStrip tabStrip;
    /**
     * Limits the attachment upload and the ADD_ATTACHMENT_MSG broadcast to the first
     * sendMediaMessage call of a sendToSelected pass, which resets it to false.
     */
    boolean addedOnce = false;
    /**
     * Caption for shared text, taken from the subject or derived from the shared link or stream
     * path.
     */
    String mediaTitle;
    /**
     * True when the content came from another app; sendToSelected then sends the prepared content
     * instead of forwarding stored messages or the wall post.
     */
    public static boolean sharedFromOtherApp;

    Intent intent;
    public static Set<String> seenIds;

    /*
     * Entry points used by the helper runnables and the receiver.
     */
    public static String assignFileName(ForwardTabPager pager, String name) {
        // Stores the name and returns it, so a caller can set the field and use the value in one
        // expression.
        pager.fileName = name;
        return name;
    }

    /**
     * These static wrappers let the receiver and the runnables reach the private send methods and
     * fields through a pager reference.
     */
    public static void runSendToRecipients(ForwardTabPager pager) {
        pager.sendToRecipients();
    }

    /**
     * The raw Set is handed on as the recipients of sendToSelected, whose loop reads each element
     * as a String.
     */
    public static void runSendToSelected(ForwardTabPager pager, Set recipients) {
        pager.sendToSelected(recipients);
    }

    /**
     * Same pattern as assignFileName, for the copy destination that sendMedia, sendDocument and
     * the size check in sendToSelected read.
     */
    public static String assignDestPath(ForwardTabPager pager, String path) {
        pager.destPath = path;
        return path;
    }

    /**
     * Runs the same path as the done action in onOptionsItemSelected.
     */
    public static void runForwardToContacts(ForwardTabPager pager) {
        pager.forwardToContacts();
    }

    /**
     * Resets the shared static state, builds the custom action bar and the recipient pager, then
     * parses the launching intent. The order matters: instance is assigned before the adapter is
     * created, and titleText must exist before handleIncomingIntent changes it for a single share.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static lists outlive the previous activity, so the forward list is emptied before the
        // intent may fill it again.
        forwardMsgIds.clear();
        appContext = this;
        // Fresh collections for each launch keep selections from an earlier instance out of this
        // one.
        selectedContacts = new HashSet<>();
        mapList = new ArrayList<>();
        mapList.clear();
        pendingIds = new HashSet<>();
        pendingIds.clear();
        chatList = new ArrayList<>();
        seenIds = new HashSet<>();
        instance = this;

        chatDb = MainApplication.getDatabase(this);
        rootLayout = ((LinearLayout) findViewById(R.id.root));

        //*************************** ACTIONBAR CUSTOMIZATIONS ************************//
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar below returns the bar installed from this toolbar, which then
        // receives the custom header.
        setSupportActionBar(toolBar);
        ActionBar actionbar = getSupportActionBar();

        LayoutInflater inflater = getLayoutInflater();
        // show the custom view only
        actionbar.setDisplayOptions(16);

        // Only in-process broadcasts with the "forwardmessage" action reach the receiver; the
        // matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(forwardReceiver, new IntentFilter("forwardmessage"));
        // Inflated without a parent; its size comes from the ActionBar.LayoutParams passed to
        // setCustomView below.
        LinearLayout customLayout = (LinearLayout) inflater.inflate(R.layout.chat_compose_header,
                null);
        final LinearLayout countLayout = (LinearLayout) customLayout
                .findViewById(R.id.count_layout);
        countLayout.setVisibility(View.VISIBLE);

        titleText = ((TextView) customLayout.findViewById(R.id.compose_title_text));
        titleText.setText(AppUtils.getStringResource(this, R.string.search_chat_hint));

        countText = (TextView) customLayout.findViewById(R.id.selection_count);
        countText.setVisibility(View.GONE);

        // Initial selection text for a count of zero, set while the count view itself stays
        // hidden.
        countText.setText(0 + " " + AppUtils.getStringResource(this, R.string.contact_selected) + " " + AppUtils.getStringResource(this,R.string.max_contact));

        final LinearLayout backLayout = (LinearLayout) customLayout.findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new FinishClickListener9(this));

        actionbar.setCustomView(customLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

        // Same view as toolBar above, kept in the public static field.
        toolbar = ((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The coworker tab is shown only when the company email is non-empty and the coworker
        // setting equals "true", ignoring case. TabPagerAdapter repeats this test, so its tab
        // count matches the strip's visibility.
        final String company = ChatHelper.getCompanyEmail(instance);
        final String coworkerStatus = ChatHelper.getCoworkers(instance);
        tabStrip = ((PagerSlidingTabStrip) findViewById(R.id.tabs));

        if (company != null && company.length() > 0 && coworkerStatus.equalsIgnoreCase("true")) {
            tabsEnabled = true;
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabsEnabled = false;
            tabStrip.setVisibility(View.GONE);
        }

        // The adapter is built after tabsEnabled is known, because the picker page receives that
        // flag as an argument.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabsEnabled);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // With at most two pages, a limit of three keeps every page alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        // The strip is bound only after the pager has its adapter, since it reads the page count
        // and titles from it.
        tabStrip.setViewPager(viewPager);
        // Converts 4 dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 8 px.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        // set padding between pages
        viewPager.setPageMargin(pageMargin);

        // Initially set the current item
        viewPager.setCurrentItem(0);
        // The page change listener is set on the strip, which is already attached to the pager.
        tabStrip.setOnPageChangeListener(new PagerChangeListener(this));
        //**********************************************************************//

        intent = this.getIntent();

        contactProfile = intent.getBooleanExtra("ContactProfile",false);

        // When sending a contact card, no shared content or forward list is parsed from the
        // intent.
        if(!contactProfile) {

            handleIncomingIntent();
        }

        // Optional "isFrom" extra, kept in sourceFrom, which otherwise stays an empty string.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("isFrom")) {
            sourceFrom = b.getString("isFrom");
        }

    }

    @Override
    protected void onDestroy(){
        super.onDestroy();

        // Pairs with the register call in onCreate.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(forwardReceiver);

        // Drops the view references once the activity is gone.
        rootLayout = null;
        viewPager = null;
        titleText = null;
        tabStrip = null;
    }

    /*
     * Prepares the content shared from another app, or the messages and wall post
     * forwarded from inside the app, depending on the intent's action and type.
     */
    private void handleIncomingIntent() {
        Bundle extras;
        String subject = null;
        intent = this.getIntent();
        extras = getIntent().getExtras();
        if (extras != null) {

            // The subject serves as a fallback hint for the media kind when the MIME type alone
            // does not match.
            subject = extras.getString(Intent.EXTRA_SUBJECT);
        }
        String action = this.getIntent().getAction();
        String type = this.getIntent().getType();

        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type.startsWith("image/")) {
            Intent intent =  this
                    .getIntent();
            ForwardIntentRunnable sharedImages = new ForwardIntentRunnable(this,intent);
            Handler handler = new Handler();
            handler.post(sharedImages);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type.startsWith("video/")) {
            Intent intent =  this
                    .getIntent();
            ForwardIntentRunnable2 sharedVideos = new ForwardIntentRunnable2(this,intent);
            Handler handler = new Handler();
            handler.post(sharedVideos);
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type.startsWith("audio/")) {
            Intent intent =  this
                    .getIntent();
            ForwardIntentRunnable3 sharedAudios = new ForwardIntentRunnable3(this,intent);
            Handler handler = new Handler();
            handler.post(sharedAudios);
            }else if (Intent.ACTION_SEND.equals(action) && type.startsWith("application/")) {
            Intent intent = this
                    .getIntent();
            ForwardIntentRunnable4 sharedDocument = new ForwardIntentRunnable4(this,intent);
            Handler handler = new Handler();
            handler.post(sharedDocument);
            }else if (Intent.ACTION_SEND.equals(action) && type != null) {

                        // A single share from another app: the title switches to the share label,
                        // and the MIME type, then the subject, picks the media kind.
                        sharedFromOtherApp = true;


                        titleText.setText(AppUtils.getStringResource(this,R.string.share));
                        // Example: type "video/mp4" selects this branch, and so does a subject
                        // containing "you an video".
                        if (this.getIntent().getType().startsWith("video/")
                                || subject != null && subject.contains("you an video")) {
                            try {

                                // A null path makes new File throw, which lands in the catch
                                // below; that shows the load error and closes the activity.
                                String videoPath = this.getPathFromUri((Uri) this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM));

                                mediaType = MessageType.VIDEO;
                                File file = new File(videoPath);
                                // A path that resolves but points to no file ends the share with
                                // the same error.
                                if (!file.exists()) {

                                    AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.unable_to_load));
                                    finish();

                                } else {
                                    // Example: if the directory preference is "/storage/app" and
                                    // the prefixed name is "P_clip.mp4", destPath becomes
                                    // "/storage/app/Media/Video/Sent/P_clip.mp4".
                                    fileName = AppUtils.buildPrefixedName(file.getName(), this);
                                    destPath = AppUtils.getStringPreference("uandmedirectorypath", this)
                                            + "/Media/Video/Sent/" + fileName;

                                    // A failed copy is only printed; fileName and destPath keep
                                    // their new values.
                                    try {
                                        MqttService.copyFile(file.getAbsolutePath(), destPath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            } catch (Exception e) {
                                AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.unable_to_load));
                                finish();
                            }
                        } else if (this.getIntent().getType().startsWith("image/") || subject != null && subject.contains("you an image")) {
                            try {
                                mediaType = MessageType.IMAGE;
                                Uri imagesUri = (Uri) this.getIntent()
                                        .getParcelableExtra(Intent.EXTRA_STREAM);
                                String imagesPath = getPathFromUri(imagesUri);
                                // For URIs with this content prefix, the image is decoded from the
                                // stream and inserted into the MediaStore, and the path of the new
                                // entry is used instead.
                                if (imagesUri.toString().startsWith("content://gmail")) {

                                    Bitmap bitmap;
                                    try (InputStream imageStream = getContentResolver().openInputStream(imagesUri)) {
                                        bitmap = BitmapFactory.decodeStream(imageStream);
                                    }
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // insertImage returns the new entry's URI as a string. Any
                                    // exception in this image branch, a failed insert included, is
                                    // only printed, and the activity stays open.
                                    String URLstring = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
                                    Uri url = Uri.parse(URLstring);
                                    imagesPath = getPathFromUri(url);
                                }
                                // No local path (null cursor, no row, or an app-private path)
                                // means the image is fetched through SharedImageTask, with the
                                // URI's last path segment as the source.
                                if (imagesPath == null) {
                                    new SharedImageTask(imagesUri.getLastPathSegment()).execute();

                                } else {
                                    File file = new File(imagesPath);
                                    if (!file.exists()) {

                                        AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.unable_to_load));
                                        finish();

                                    } else {
                                        fileName = AppUtils.buildPrefixedName(file.getName(), this);
                                        destPath = AppUtils.getStringPreference("uandmedirectorypath", this)
                                                + "/Media/Images/Sent/" + fileName;

                                        // Here the file is not copied; the source and destination
                                        // paths are handed to ChatHelper.notifyChatMessage
                                        // instead.
                                        ChatHelper.notifyChatMessage(this, file.getAbsolutePath(), destPath);

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (this.getIntent().getType().startsWith("audio/")|| subject != null && subject.contains("you an audio")) {
                            try {
                                mediaType = MessageType.AUDIO;
                                String audioPath = this.getPathFromUri((Uri) this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
                                File file = new File(audioPath);
                                fileName = AppUtils.buildPrefixedName(file.getName(), this);
                                destPath = AppUtils.getStringPreference("uandmedirectorypath", this)
                                        + "/Media/Audio/Sent/" + fileName;

                                try {
                                    MqttService.copyFile(file.getAbsolutePath(), destPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }catch (Exception e){
                                AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.unable_to_load));
                                finish();
                            }

                        } else if ("text/plain".equals(type)) {
                            try {
                                mediaType = MessageType.TEXT;
                                Bundle bundle = getIntent().getExtras();
                                mediaTitle = bundle.getString(Intent.EXTRA_SUBJECT);
                                // These tests look at Bundle.toString(), the bundle's printed
                                // form, so they match text anywhere in its keys or values.
                                if (bundle.toString().contains("app.box.com")) {

                                    // Takes the text between the first and second apostrophe: a
                                    // subject of "Shared 'Plan.xlsx' with you" gives "Plan.xlsx".
                                    // Without an apostrophe, index 1 is out of range, and the
                                    // branch's catch swallows the error.
                                    mediaTitle = bundle.getString(Intent.EXTRA_SUBJECT).split("'")[1];

                                } else if (bundle.toString().startsWith("Bundle[{android.intent.extra.TEXT=http://1drv.ms/")) {
                                    mediaTitle = bundle.getString(Intent.EXTRA_TEXT);
                                    sharedText = mediaTitle;
                                } else if (bundle.toString().contains("dropbox")) {
                                    String rawUrl = bundle.getString(Intent.EXTRA_TEXT).split("\\?")[0].toString();
                                    mediaTitle = URLDecoder.decode(rawUrl, "UTF-8").split("/")[5];

                                } else if(bundle.containsKey(Intent.EXTRA_STREAM)){
                                    Uri uri = (Uri) bundle.get(Intent.EXTRA_STREAM);
                                    String uriPath = uri.getPath();
                                    // Only stream paths outside the app's own data directory are
                                    // used. The title is the last segment, so "/sdcard/Docs/a.csv"
                                    // gives "a.csv".
                                    if (uriPath != null && !isAppPrivatePath(uriPath)) {
                                        streamPath = uriPath;
                                        mediaTitle = streamPath.substring(streamPath.lastIndexOf("/")+1);
                                    }
                                }
                                // A stream path wins over EXTRA_TEXT. A path ending in one of
                                // sendSharedText's document extensions is later sent as a
                                // document.
                                if(streamPath != null){
                                    sharedText = streamPath;
                                }else {
                                    sharedText = this.getIntent().getStringExtra(Intent.EXTRA_TEXT);
                                }
                                // Nothing to send: the activity shows the not-found message and
                                // closes.
                                if(sharedText == null || TextUtils.isEmpty(sharedText)){

                                    AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.url_not_found));
                                    finish();
                                }

                            }catch (Exception e){}
                        }
        }else{

            // A forward from inside the app: stored message ids and an optional wall post come
            // from the extras.
            sharedFromOtherApp = false;

            intent = this.getIntent();
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // Replaces the static forward list with the ids supplied by the caller.
                if (b.containsKey("FwdMsgIdS")) {
                    forwardMsgIds = b.getStringArrayList("FwdMsgIdS");
                }
                if (b.containsKey("mywall")) {
                    wall = (MyWall) b.getParcelable("mywall");
                  // The note holds the wall post's message type. A STATUS note is blanked so the
                  // post is forwarded as text, and PROFILE_PIC is rewritten to IMAGE so it is
                  // forwarded as a picture.
                  String mType = wall.getNote();
                    if(mType != null) {

                        if (mType.equalsIgnoreCase(MessageType.STATUS.toString())) {
                            wall.setNote("");
                            mType = "";
                        }else if (mType.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
                            wall.setNote(MessageType.IMAGE.toString());
                            mType = MessageType.IMAGE.toString();
                        }

                        // Image posts download the description's source and video posts the video
                        // URL, both through SharedImageTask. A video is therefore also saved under
                        // Images/Sent with the task's image-based file name.
                        if (mType.equalsIgnoreCase(MessageType.IMAGE.toString())) {
                            String imagePath = wall.getDescription();
                            new SharedImageTask(imagePath).execute();
                        } else if (mType.equalsIgnoreCase(MessageType.VIDEO.toString())) {

                            String videoPath = wall.getVideoUrl();
                            new SharedImageTask(videoPath).execute();

                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares every stream of a multiple share. The MIME branch is read from the activity's own
     * intent, while the URI list comes from the argument. Each usable file is copied into the
     * matching Sent folder and appended to destPaths and destNames; fileName and destPath end up
     * describing the last file copied.
     */
    public void handleMultipleStreams(Intent intent){

        sharedFromOtherApp = true;

        if (this.getIntent().getType().startsWith("video/")) {
            mediaType = MessageType.VIDEO;
            multipleMedia = true;
            ArrayList<Parcelable> videoUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (videoUris != null) {
                for (int i = 0; i < videoUris.size(); i++) {
                    String videoPath = this.getPathFromUri((Uri) videoUris.get(i));
                    mediaType = MessageType.VIDEO;
                    File file = new File(videoPath);
                    // A missing file shows the load error and calls finish, but the loop still
                    // goes on with the remaining URIs.
                    if (!file.exists()) {

                        AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.unable_to_load));
                        finish();

                    } else {

                        fileName = AppUtils.buildPrefixedName(file.getName(), this);
                        destPath = AppUtils.getStringPreference("uandmedirectorypath", this)
                                + "/Media/Video/Sent/" + fileName;

                        destPaths.add(destPath);
                        destNames.add(fileName);

                        try {
                            MqttService.copyFile(file.getAbsolutePath(), destPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        } else if (this.getIntent().getType().startsWith("audio/")) {

            // Each audio path is listed as soon as its name is built, and a failed copy is only
            // printed.
            mediaType = MessageType.AUDIO;
            multipleMedia = true;
            ArrayList<Parcelable> audioUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (audioUris != null) {

                for (int i = 0; i < audioUris.size(); i++) {
                    String audioPath = this.getPathFromUri((Uri) audioUris.get(i));
                    File file = new File(audioPath);

                    fileName = AppUtils.buildPrefixedName(file.getName(), this);
                    destPath = AppUtils.getStringPreference("uandmedirectorypath", this)
                            + "/Media/Audio/Sent/" + fileName;

                    destPaths.add(destPath);
                    destNames.add(fileName);

                    try {
                        MqttService.copyFile(file.getAbsolutePath(), destPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }else if (this.getIntent().getType().startsWith("application/")) {

            // Documents take the single EXTRA_STREAM of the activity's intent rather than a list,
            // and leave multipleMedia and the path lists untouched.
            mediaType = MessageType.DOC;

            String audioPath = this.getPathFromUri((Uri) this.getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
            File file = new File(audioPath);
            fileName = AppUtils.buildPrefixedName(file.getName(), this);
            destPath = AppUtils.getStringPreference("uandmedirectorypath", this)
                    + "/Media/Documents/Sent/" + fileName;

            try {
                MqttService.copyFile(file.getAbsolutePath(), destPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {

            // For images, URIs without a local path are fetched one by one through
            // SharedImageTask, which sets fileName and destPath on its background thread. Resolved
            // files are copied with copyFileChannel and listed.
            ArrayList<Parcelable> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

            if (imageUris != null) {

                for (int i = 0; i < imageUris.size(); i++) {

                    sharedFromOtherApp = true;
                    multipleMedia = true;
                    mediaType = MessageType.IMAGE;
                    String imagePath = this.getPathFromUri((Uri) imageUris.get(i));


                    if (imagePath == null) {
                        new SharedImageTask(((Uri) imageUris.get(i)).getLastPathSegment())
                                .execute();
                    } else {

                        File file = new File(imagePath);
                        if (!file.exists()) {

                            AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.unable_to_load));
                            finish();

                        } else {

                            fileName = AppUtils.buildPrefixedName(file.getName(), this);
                            destPath = AppUtils.getStringPreference("uandmedirectorypath", this)
                                    + "/Media/Images/Sent/" + fileName;

                            destPaths.add(destPath);
                            destNames.add(fileName);

                            try {
                                MqttService.copyFileChannel(new File(file.getAbsolutePath()), new File(destPath));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

        }

    }

    public String getPathFromUri(Uri uri) {

        String path = null;

        if(uri.toString().contains("file://")){

            path = uri.getPath();
            if (path != null && isAppPrivatePath(path)) {
                return null;
            }
            return path;

        }else {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            // The finally block closes the cursor whether or not a row was read.
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
            if (path != null && isAppPrivatePath(path)) {
                return null;
            }
            return path;

        }
    }

    /**
     * Compares canonical paths, so ".." parts and symlinks are resolved before the prefix test.
     * The separator is appended so that a data directory "/data/data/app" does not match
     * "/data/data/app2/x". If either path cannot be canonicalised, the path counts as private and
     * is refused.
     */
    private boolean isAppPrivatePath(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Stores one outgoing media message for a contact or group and starts its upload. chat_type
     * must be CHAT_SINGLE or CHAT_GROUP; any other value leaves both lookups null, and nothing is
     * saved. An unknown contact, a blocked contact or a muted group also ends the call without
     * storing a row.
     */
    private void sendMediaMessage(String recipient, String mediaType, String chat_type, String thumbBase64, String fileName,String fileSourcePath) {

        ContactData contact = null;
        GroupData group = null;

        if (chat_type.equals(ChatType.CHAT_SINGLE.toString())) {
            contact = chatDb.getContactByUandMeId(recipient);
            if (contact == null) {
                return;
            }


        } else if (chat_type.equals(ChatType.CHAT_GROUP.toString())) {
            // The "Group/" prefix is removed, so the group lookup and the muted check use the bare
            // id.
            if(recipient.contains("Group/")){
                recipient = recipient.replaceAll("Group/", "");
            }
            group = chatDb.getGroup(recipient);

        }

        if ((contact != null && !chatDb.isBlocked(contact.getNumber())) ||
                (group != null && !chatDb.isGroupMuted(recipient))) {
            String currentDate = DateUtils.currentIsoMinute();
            Long time_stamp = System.currentTimeMillis();
            String caption = fileName;
            long mediaSize = 0;
            long duration = 0;
            // Size is read from fileSourcePath for the four media kinds; any other kind keeps 0.
            if (mediaType.equals(MessageType.AUDIO.toString())
                    || mediaType.equals(MessageType.VIDEO.toString())
                    || mediaType.equals(MessageType.DOC.toString())
                    || mediaType.equals(MessageType.IMAGE.toString())) {
                    File file = new File(fileSourcePath);
                    if (file != null) {
                         mediaSize = file.length();
                    }
                }
            // Decodes only the bounds of destPath, which are stored in the message through
            // setState and setRetryCount. A file that is not an image yields no real picture size.
            BitmapFactory.Options dimensions = new BitmapFactory.Options();
            		dimensions.inJustDecodeBounds = true;
            Bitmap  mBitmap = BitmapFactory.decodeFile(destPath, dimensions);
            int imgWidth = dimensions.outWidth;
            int imgHeight = dimensions.outHeight;

            // A video gets a thumbnail made from destPath and encoded to Base64, which replaces
            // the thumbBase64 argument. For a wall post, the description becomes the caption.
            if (mediaType.equals(MessageType.VIDEO.toString())) {
            	if(wall != null) {
                    caption = wall.getDescription();
                }
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(destPath, MediaStore.Video.Thumbnails.MINI_KIND);
                thumbBase64 = MqttService.bitmapToBase64(thumbnail);

            }
            if (mediaType.equals(MessageType.AUDIO.toString())) {
                MediaPlayer mp = MediaPlayer.create(this, Uri.parse(destPath));
                if (mp != null) {
                    // Duration is kept in whole seconds: 95,400 ms becomes 95.
                    duration = mp.getDuration() / 1000;
                    mp.release();
                }
            }

            ChatData message;
            // The group branch is reached only when a group was found, since contact stays null
            // for groups and the guard above needs one of the two.
            if (chat_type.equals(ChatType.CHAT_GROUP.toString())) {

                message = new ChatData(time_stamp, group.getGroupId(), caption, currentDate, chat_type, mediaType, 1, 1, 0, 0, mediaSize, MessageStatus.WAITING.toString(), "", "", thumbBase64,duration);
                message.setState(imgWidth);
                message.setRetryCount(imgHeight);

                message.setPosition(1);
                hasPendingMsg = true;
            } else {
                message = new ChatData(time_stamp, recipient, caption, currentDate, chat_type, mediaType, 1, 1, 0, 0, mediaSize, MessageStatus.WAITING.toString(), "", "", thumbBase64,duration);
                message.setState(imgWidth);
                message.setRetryCount(imgHeight);

                message.setPosition(1);
                hasPendingMsg = true;
            }
            ChatHelper.noOpLog("Forward Messgaes Activity======", "Forward Messgaes Activity======");

            // Wall posts override the caption. Location "Park" with thumbnail "t.jpg" gives
            // "Park&:&t.jpg". An empty location, or one ending in "uandmeservice//", leaves just
            // the thumbnail URL, and a null URL becomes an empty string.
            if(wall != null) {
                String thumb_url = wall.getThumbnailUrl();
                if(thumb_url == null){
                    thumb_url = "";
                }
                String location = wall.getLocation();
                if(location != null && !location.equals("") && !location.endsWith("uandmeservice//")){
                    message.setCaption(location + "&:&" +thumb_url);

                }else{
                    message.setCaption(thumb_url);
                }

            }

            // The row id is written back, so the overview and the broadcasts refer to the stored
            // message.
            long message_id = chatDb.insertMessage(message);
            message.setId(message_id);

            // The overview is built after the insert, so it reflects the new row.
            ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
            chatDb.insertChatOverview(overview);
            AppUtils.broadcastChatOverview(this, AppUtils.extractNumberPart(recipient), 1, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);

            // Three recipients in one pass give three stored rows, but only one upload and one
            // ADD_ATTACHMENT_MSG broadcast, both for the first row. Without a network the upload
            // is skipped here, and the row keeps its WAITING status.
            if (!addedOnce) {
                addedOnce = true;

                if (AppUtils.isNetworkConnected(this)) {

                        AppUtils.queueAndUploadAttachment(this, message, destPath);

                }

                AppUtils.broadcastOperationWithSource(this, message_id, MessageAction.ADD_ATTACHMENT_MSG, fileSourcePath);

                if (wall != null) {
                    AppUtils.broadcastChatMessage(this, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.REFRESH_ADAPTER);

                }
            }
        }
    }

    /**
     * Stores and publishes a text-like message, which forwardToRecipient uses for stickers, with
     * SENT status whatever the network state. The row and overview are written before the group
     * lookup, so a missing group leaves them stored but neither published nor broadcast.
     */
    private void sendTextMessage(String recipient, String content, String mediaType) {
        long time_stamp;
        String chat_type;
        String target;

    	/*
    	 * Check if destination number contains the keyword "Group", if so, it is set as CHAT_GROUP.
    	 * Otherwise, it is set as CHAT_SINGLE.
    	 */

        if (recipient.contains("Group/")) {
            chat_type = ChatType.CHAT_GROUP.toString();
            target = recipient.replace("Group/", "");

        } else {
            chat_type = ChatType.CHAT_SINGLE.toString();
            target = recipient;
        }

        String currentDate = DateUtils.currentIsoMinute();
        time_stamp = System.currentTimeMillis();

        // The content is also passed in the thumbnail slot of ChatData.
        ChatData message = new ChatData(time_stamp, target, content, currentDate, chat_type, mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), "", "", content,0);

        message.setPosition(1);

        long message_id = chatDb.insertMessage(message);

        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
        chatDb.insertChatOverview(overview);

        String my_number = ChatHelper.getMasterChatPath(this);

        String mqtt_message = null;
        if (chat_type.equals(ChatType.CHAT_GROUP.toString())) {

            GroupData group = chatDb.getGroup(target);
            if (group == null) {
                return;
            }

            mqtt_message = ChatHelper.buildMessagePayloadWithParams(my_number, message, group.getGroupName(), group.getGroupId());
        } else {

            mqtt_message = ChatHelper.buildMessagePayload(my_number, message);
        }

        if (AppUtils.isNetworkConnected(this)) {
            // The recipient keeps any "Group/" prefix when publishing.
            publishMqtt(mqtt_message, recipient);
        }
        // Wall forwards ask the open chat to refresh; other sends add a single text message.
        if (wall != null) {
            AppUtils.broadcastChatMessage(this, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.REFRESH_ADAPTER);
        }else{
            AppUtils.broadcastChatMessage(this, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.ADD_TEXT_MSG);
        }
        AppUtils.broadcastChatOverview(this, AppUtils.extractNumberPart(recipient), 1, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);

    }

    /**
     * Stores a VIDEO_YOUTUBE link message with WAITING status, the thumbnail URL in the thumbnail
     * slot and a non-empty title as caption. It then publishes and broadcasts it like
     * sendTextMessage, with the same early return when the group is missing.
     */
    private void sendYoutubeMessage(String recipient, String url, String thumbnail, String videoTitle) {

        long time_stamp;
        String chat_type;
        String target;

 	    /*
 		 * Check if destination number contains the keyword "Group", if so, it is set as CHAT_GROUP.
 		 * Otherwise, it is set as CHAT_SINGLE.
		*/

        if (recipient.contains("Group/")) {
            chat_type = ChatType.CHAT_GROUP.toString();
            target = recipient.replace("Group/", "");
        } else {
            chat_type = ChatType.CHAT_SINGLE.toString();
            target = recipient;
        }

        String currentDate = DateUtils.currentIsoMinute();
        time_stamp = System.currentTimeMillis();

        ChatData message = new ChatData(time_stamp, target, url, currentDate, chat_type,
                MessageType.VIDEO_YOUTUBE.toString(), 1, 1, 0, 0, 0, MessageStatus.WAITING.toString(), "", "", thumbnail,0);

        if(videoTitle != null && !TextUtils.isEmpty(videoTitle)){
            message.setCaption(videoTitle);
        }


        message.setPosition(1);
        hasPendingMsg = true;

        long message_id = chatDb.insertMessage(message);
        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
        chatDb.insertChatOverview(overview);

        String my_number = ChatHelper.getMasterChatPath(this);

        String mqtt_message = null;

        if (chat_type.equals(ChatType.CHAT_GROUP.toString())) {

            GroupData group = chatDb.getGroup(target);
            if (group == null) {
                return;
            }

            mqtt_message = ChatHelper.buildMessagePayloadWithParams(my_number, message, group.getGroupName(), group.getGroupId());
        } else {

            mqtt_message = ChatHelper.buildMessagePayload(my_number, message);
        }

        if (AppUtils.isNetworkConnected(this)) {
            publishMqtt(mqtt_message, recipient);
        }

        AppUtils.broadcastChatOverview(this, AppUtils.extractNumberPart(recipient), 1, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);
        AppUtils.broadcastChatMessage(this, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.REFRESH_ADAPTER);

    }

    /**
     * Being static and synchronized, publishes from any instance or thread go out one at a time.
     * The payload is sent as bytes in the platform's default charset. Any exception is printed and
     * passed to AppUtils.doNothing, so callers never see a failure.
     */
    private static synchronized void publishMqtt(String message, String destinationNumber) {
        try {

            MqttServiceController.sendMessage(MainApplication.application, destinationNumber, message.getBytes());

        } catch (Exception e) {

            e.printStackTrace();
            AppUtils.doNothing("\n ChatScreenActivity --> sendMqttMessage() -> MqttException -> \n : " + e.getMessage(),
                    "Exception: " + message + "\n");
        }
    }

    /**
     * Fans one message out as a CHAT_SINGLE row for each selected recipient. It then hands the
     * last row and the list of topic ids with their timestamps to ChatHelper.broadcastMessage in a
     * single call.
     */
    private void sendToRecipientList(final ChatData message,long id) {



        ChatData msge = null;
        // A set {"a", "b"} prints as "[a, b]". Removing the brackets gives "a, b", and splitting
        // on a comma plus spaces gives "a" and "b". An empty set leaves "", which splits into one
        // empty id. topicArray and recipientsList come from the same split, so index i names the
        // same recipient in both.
        String selectedTopicIds = selectedContacts.toString();
        String topicIds = selectedTopicIds.substring(1, selectedTopicIds.length() - 1);
        String[] topicArray = topicIds.split(",\\s*");
        List<ChatTopic> topics = new ArrayList<>();
        final List<String> recipientsList = Arrays.asList(topicIds.split(",\\s*"));

        for(int i = 0; i<topicArray.length;i++) {
            long timestamp = DateUtils.currentMillis();

            // Each copy keeps the original's content, media type, size, thumbnail, and the width
            // and height held in state and retry count. It is marked SENT and records the active
            // chat id and the full id list.
            msge  = new ChatData(timestamp, topicArray[i], message.getMessage(), DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(), message.getMediaType(), 1, 1, 0, 0, message.getMediaSize(), MessageStatus.SENT.toString(),ForwardPickerFragment.activeChatId,topicIds,message.getBaseThumb(),0);
            msge.setRetryCount(message.getRetryCount());
            msge.setState(message.getState());
            msge.setCaption(message.getCaption());
            msge.setExtraInfo(message.getExtraInfo());
            // When ChatScreenActivity reports a link preview, its current message replaces the
            // caption.
            if(ChatScreenActivity.hasLinkPreview){
                msge.setCaption(ChatScreenActivity.currentMessage);
                }


            long msg_id = chatDb.insertMessage(msge);

            // To get complete chat topics details
            ChatOverview overview = ChatHelper.buildChatListItem(msge, chatDb);
            chatDb.insertChatOverview(overview);

            ChatTopic topic = new ChatTopic();
            topic.setTopicId(recipientsList.get(i));
            // The topic's message id is the copy's timestamp in milliseconds, as a string.
            topic.setMessageId(timestamp + "");
            topics.add(topic);
        }
        // msge is the last copy built; with an empty selection it is the copy made for the empty
        // id.
        ChatHelper.broadcastMessage(msge, new ContactPanel().topicsToString(topics),appContext);

        try {
            AppUtils.broadcastChatOverview(appContext, "123", 123, null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Sends to a broadcast list, with the selected ids joined into one comma-separated topic
     * string. Forwarded messages are stored as a CHAT_BROADCAST summary and fanned out; otherwise
     * an image or text link from another app is sent as a broadcast. The toast and finish run even
     * when no branch sent anything, for example for shared audio or video.
     */
    private void sendToRecipients() {

        String selectedTopicIds = selectedContacts.toString();
        String topicIds = selectedTopicIds.substring(1, selectedTopicIds.length() - 1);
        String deliveryDetails = null;


        // Status follows connectivity: WAITING when offline, SENT when online.
        if (!AppUtils.isNetworkConnected(appContext)) {
            deliveryDetails = MessageStatus.WAITING.toString();
        } else {
            deliveryDetails = MessageStatus.SENT.toString();
        }

        if (forwardMsgIds != null && forwardMsgIds.size() > 0) {
            for(int i = 0; i<forwardMsgIds.size(); i++) {
                long fmid = Long.parseLong(forwardMsgIds.get(i));
                ChatData forwardmsg = chatDb.getMessageById(fmid);
                    // Only the first forwarded message gets a CHAT_BROADCAST summary row, while
                    // every forwarded message is fanned out. Three ids give one summary row and
                    // three rounds of per-recipient rows.
                    if (i == 0) {
                        long timestamp = DateUtils.currentMillis();
                        String currentDate = DateUtils.currentIsoMinute();

                        ChatData message = new ChatData(timestamp, topicIds, forwardmsg.getMessage(), currentDate, ChatType.CHAT_BROADCAST.toString(), forwardmsg.getMediaType(), 1, 1, 0, 0, 0, deliveryDetails, ForwardPickerFragment.activeChatId, topicIds, forwardmsg.getBaseThumb(),0);
                        chatDb.insertMessage(message);
                        // To get complete chat topics details
                        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
                        chatDb.insertChatOverview(overview);
                    }
                    // The stored message itself is passed on, not the summary, so the
                    // per-recipient copies take its media size and caption.
                    sendToRecipientList(forwardmsg,fmid);

           }
        }else{
            if(sharedFromOtherApp) {

                if (mediaType == MessageType.IMAGE) {
                    sendImageMessage(topicIds, MessageType.IMAGE.toString(), ChatType.CHAT_BROADCAST.toString(), "", fileName, destPath);
                } else if (mediaType == MessageType.TEXT) {
                    if (sharedText.contains("http://youtu")) {
                        sendYoutubeBroadcast(topicIds, sharedText.substring(sharedText.indexOf("http://youtu"), sharedText.length()), "http://img.youtube.com/vi/" + sharedText.substring(sharedText.lastIndexOf("/") + 1, sharedText.length()) + "/0.jpg",
                                "Watch \"" + sharedText.substring(0, sharedText.indexOf("http://youtu")) + "\" on YouTube - " + sharedText,deliveryDetails);

                    } else if (sharedText.contains("https://youtu")) {

                        // For an https link, the link itself fills the thumbnail slot and
                        // mediaTitle is the title.
                        sendYoutubeBroadcast(topicIds, sharedText, sharedText, mediaTitle,deliveryDetails);

                    } else if (sharedText.contains("youtube.com")) {

                        try {
                            String vId = "http://i.ytimg.com/vi/";

                            if (sharedText.contains("&v")) {

                                vId += sharedText.substring(sharedText.indexOf("&v=") + 3, sharedText.length());

                            } else if (sharedText.contains("?v=") && sharedText.contains("&")) {

                                vId += sharedText.substring(sharedText.indexOf("?v=") + 3, sharedText.lastIndexOf("&"));

                            } else {

                                vId += sharedText.substring(sharedText.indexOf("?v=") + 3, sharedText.length());
                            }


                            vId += "/0.jpg";

                            sendYoutubeBroadcast(topicIds, sharedText, vId, sharedText,deliveryDetails);

                        }catch (Exception e){

                            e.printStackTrace();
                        }

                    }
                }
            }
        }
        // appContext is this activity, so the cast is to itself.
        Toast.makeText(appContext, AppUtils.getStringResource(appContext,R.string.message_sent), Toast.LENGTH_SHORT).show();
        ((Activity)appContext).finish();
    }

    /**
     * Stores a CHAT_BROADCAST link row addressed to the comma-separated ids and fans it out
     * through sendToRecipientList. Any failure is printed, and the rest of the broadcast is
     * skipped.
     */
    private void sendYoutubeBroadcast(String topicIds, String url,
                                      String thumbnailUrl, String videoTitle, String deliveryDetails) {

        try {


            long timestamp = DateUtils.currentMillis();
            String currentDate = DateUtils.currentIsoMinute();

            // deliveryDetails is the connectivity-based status chosen by sendToRecipients.
            ChatData message = new ChatData(timestamp, topicIds, url, currentDate, ChatType.CHAT_BROADCAST.toString(),
                    MessageType.VIDEO_YOUTUBE.toString(), 1, 1, 0, 0, 0, deliveryDetails, ForwardPickerFragment.activeChatId, topicIds, thumbnailUrl,0);

            if(videoTitle != null && !TextUtils.isEmpty(videoTitle)){
                message.setCaption(videoTitle);
            }

            chatDb.insertMessage(message);

            // To get complete chat topics details
            ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
            chatDb.insertChatOverview(overview);

            sendToRecipientList(message,message.getMqttMessageId());

        }catch (Exception e){

            e.printStackTrace();
        }
    }


    private void forwardToContacts() {
        // Runs before any recipient is handled, including when the selection is empty.
        chatDb.insertDefaultStatus(1);

        String chat_type;

        // Contact cards go to every selected id through sendMessageAndFinish, which also toasts
        // and finishes for each recipient. The chat type computed here is worked out again inside
        // that method.
        if(contactProfile) {

            String vcard64 = ChatActivity.namecardBase64;
            String namecardPath = ChatActivity.namecardPath;
            String currentDate = DateUtils.currentIsoMinute();
            final Long time_stamp1 = System.currentTimeMillis();

            for (String recipient : selectedContacts) {

            /*
             * Check if destination number contains the keyword "Group", if so, it is set as CHAT_GROUP.
             * Otherwise, it is set as CHAT_SINGLE.
             */
                if (recipient.contains("Group/")) {
                    chat_type = ChatType.CHAT_GROUP.toString();
                    recipient = recipient.replace("Group/", "");
                } else {
                    chat_type = ChatType.CHAT_SINGLE.toString();
                }
                sendMessageAndFinish(recipient, MessageType.VCARD.toString(), chat_type, namecardPath, currentDate, time_stamp1, vcard64, MessageStatus.WAITING.toString(), false);
            }
        }else{

            // An empty selection only shows a hint and keeps the activity open.
            if (!selectedContacts.isEmpty()) {


                // Forwarding by id is handed to FtpConnectService with "isForward" set to 1 and
                // the id list; this activity does not forward those messages itself.
                if (forwardMsgIds != null && forwardMsgIds.size() > 0) {
                    serviceStarted = true;

                    final Intent serviceIntent = new Intent(
                            getApplicationContext(), FtpConnectService.class);
                    serviceIntent.putExtra("isForward",1);

                    serviceIntent.putStringArrayListExtra("FwdMsgIdS",forwardMsgIds);

                    startService(serviceIntent);

                } else{

                    // Otherwise the sending is posted as ForwardRefreshRunnable on this thread's
                    // queue, so it runs after this method returns.
                    ForwardRefreshRunnable sendSelected = new ForwardRefreshRunnable(this);
                    Handler handler = new Handler();
                    handler.post(sendSelected);
                }

                // The toast text depends on whether the content came from another app.
                if(sharedFromOtherApp) {
                    Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.shared_message_sent), Toast.LENGTH_SHORT).show();
                }else{

                    Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.message_sent), Toast.LENGTH_SHORT).show();
                }
                ((Activity)appContext).finish();

            } else {

                Toast.makeText(appContext, AppUtils.getStringResource(appContext,R.string.msg_empty_recipient), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * Sends the shared content, or forwards the selected messages, to each recipient.
     */
    private void sendToSelected(Set<String> recipients) {
        try {
            // Reset so that the first media send of this pass uploads the attachment.
            addedOnce = false;
            // The whole loop is inside one try, so an exception for one recipient stops the
            // remaining ones.
            for (String recipient : recipients) {
                ChatHelper.noOpLog("Shared Text===========", "Shared Text====" + sharedText);
                if (sharedFromOtherApp) {
                    if (mediaType == MessageType.IMAGE) {
                        sendMedia(recipient, MessageType.IMAGE.toString(), null);
                    } else if (mediaType == MessageType.AUDIO) {
                        sendMedia(recipient, MessageType.AUDIO.toString(), null);
                    } else if (mediaType == MessageType.DOC) {
                        sendDocument(destPath, recipient);
                    } else if (mediaType == MessageType.VIDEO) {
                        // videos of 100 MB or more are not sent
                        if (new File(destPath).length() < 104857600L) {
                            sendMedia(recipient, MessageType.VIDEO.toString(), null);
                        } else {
                            // A 120 MB file takes this branch, so the toast repeats once for each
                            // recipient and nothing is sent.
                            Toast.makeText(this, AppUtils.getStringResource(this, R.string.video_size_exceeded), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mediaType == MessageType.TEXT) {
                        // Links are handled as in sendToRecipients, but each recipient gets its
                        // own message. A failure while extracting the id falls back to plain text.
                        if (sharedText.contains("http://youtu")) {
                            sendYoutubeMessage(recipient, sharedText.substring(sharedText.indexOf("http://youtu"), sharedText.length()),
                                    "http://img.youtube.com/vi/" + sharedText.substring(sharedText.lastIndexOf("/") + 1, sharedText.length()) + "/0.jpg",
                                    "Watch \"" + sharedText.substring(0, sharedText.indexOf("http://youtu")) + "\" on YouTube - " + sharedText);
                        } else if (sharedText.contains("https://youtu")) {
                            sendYoutubeMessage(recipient, sharedText, sharedText, mediaTitle);
                        } else if (sharedText.contains("youtube.com")) {
                            try {
                                String vId = "http://i.ytimg.com/vi/";

                                if (sharedText.contains("&v")) {
                                    vId += sharedText.substring(sharedText.indexOf("&v=") + 3, sharedText.length());
                                } else if (sharedText.contains("?v=") && sharedText.contains("&")) {
                                    vId += sharedText.substring(sharedText.indexOf("?v=") + 3, sharedText.lastIndexOf("&"));
                                } else {
                                    vId += sharedText.substring(sharedText.indexOf("?v=") + 3, sharedText.length());
                                }

                                vId += "/0.jpg";

                                sendYoutubeMessage(recipient, sharedText, vId, sharedText);
                            } catch (Exception e) {
                                e.printStackTrace();
                                sendSharedText(recipient, sharedText, MessageType.TEXT.toString());
                            }
                        } else {
                            sendSharedText(recipient, sharedText, MessageType.TEXT.toString());
                        }
                    } else if (mediaType == MessageType.BIRTHDAY_WISH) {
                        // Birthday wishes are sent as text carrying their own type.
                        sendSharedText(recipient, sharedText, MessageType.BIRTHDAY_WISH.toString());
                    }
                } else {
                    // Content not shared from another app: the stored messages or the wall post
                    // are forwarded to this recipient.
                    forwardToRecipient(recipient);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Forwards one message to one recipient (contact, "Group/" or "Broad/" prefixed id): the
     * per-message work of forwardToRecipient and of FtpConnectService's forward.
     */
    public static void forwardMessage(Context context, ChatDatabase chatDb, ChatData forwardmsg, String recipient) {
        // Static and driven only by its arguments, so it works without this activity. "Group/g1"
        // gives a group with target "g1"; "Broad/a,b" gives a broadcast to "a,b", with recipient
        // stripped too; anything else is a single chat.
        String chat_type;
        String target;
        if (recipient.contains("Group/")) {
            chat_type = ChatType.CHAT_GROUP.toString();
            target = recipient.replace("Group/", "");
        } else if (recipient.contains("Broad/")) {
            chat_type = ChatType.CHAT_BROADCAST.toString();
            target = recipient.replace("Broad/", "");
            recipient = target;
        } else {
            chat_type = ChatType.CHAT_SINGLE.toString();
            target = recipient;
        }

        // The source folder is Images/Sent for outgoing messages and Images for received ones. The
        // target is always Images/Sent under the message's file name, and a failed copy is only
        // printed.
        if (forwardmsg.getMediaType().equalsIgnoreCase(MessageType.IMAGE.toString())) {
            String mediaDir = ChatHelper.getMediaDirectory(context);
            String sourceDir = forwardmsg.isOutgoing() ? mediaDir + "/Media/Images/Sent/" : mediaDir + "/Media/Images/";
            try {
                MqttService.copyFileChannel(new File(sourceDir + forwardmsg.getMessage()),
                        new File(mediaDir + "/Media/Images/Sent/" + forwardmsg.getMessage()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Status follows connectivity at the moment of forwarding.
        String deliveryStatus;
        if (AppUtils.isNetworkConnected(context)) {
            deliveryStatus = MessageStatus.SENT.toString();
        } else {
            deliveryStatus = MessageStatus.WAITING.toString();
        }
        String my_number = ChatHelper.getMasterChatPath(context);

        // A group forward keeps the original's size, duration, attachment info and active chat id.
        // The row is stored before the group lookup, so a missing group leaves it stored but
        // neither broadcast nor published.
        if (chat_type.equals(ChatType.CHAT_GROUP.toString())) {
            ChatData message = new ChatData(System.currentTimeMillis(), target, forwardmsg.getMessage(), DateUtils.currentIsoMinute(), chat_type, forwardmsg.getMediaType(), 1, 1, 0, 0,
                    forwardmsg.getMediaSize(), deliveryStatus, forwardmsg.getActiveChatId(), "", forwardmsg.getBaseThumb(), forwardmsg.getDuration());
            message.setState(forwardmsg.getState());
            message.setRetryCount(forwardmsg.getRetryCount());
            message.setCaption(forwardmsg.getCaption());
            message.setAttachmentInfo(forwardmsg.getAttachmentInfo());
            message.setPosition(1);
            long message_id = chatDb.insertMessage(message);
            ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
            chatDb.insertChatOverview(overview);
            ChatHelper.noOpLog("Inserting the outside data=========", "Inserting outside data CHAT_GROUP");
            GroupData group = chatDb.getGroup(target);
            if (group == null) {
                return;
            }
            AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.ADD_TEXT_MSG);
            String mqtt_message = ChatHelper.buildMessagePayloadWithParams(my_number, message, group.getGroupName(), group.getGroupId());
            if (AppUtils.isNetworkConnected(context)) {
                // The recipient is published to with its "Group/" prefix still in place.
                publishMqtt(mqtt_message, recipient);
            }
            return;
        }

        // For a broadcast forward, the latest stored message of the list supplies the active chat
        // id. A summary row goes to the list, then each comma-separated member gets a CHAT_SINGLE
        // copy that is published at once, with no connectivity check.
        if (chat_type.equals(ChatType.CHAT_BROADCAST.toString())) {
            ChatData lastMessage = chatDb.getLatestMessage(target, null);
            ChatData message = new ChatData(DateUtils.currentMillis(), target, forwardmsg.getMessage(), DateUtils.currentIsoMinute(), chat_type, forwardmsg.getMediaType(), 1, 1, 0, 0,
                    0, deliveryStatus, lastMessage.getActiveChatId(), target, forwardmsg.getBaseThumb(), 0);
            message.setCaption(forwardmsg.getCaption());
            message.setState(forwardmsg.getState());
            message.setRetryCount(forwardmsg.getRetryCount());
            message.setAttachmentInfo(forwardmsg.getAttachmentInfo());
            message.setPosition(1);
            ChatHelper.noOpLog("Inserting the outside data=========", "Inserting outside data CHAT_BROADCAST");
            List<String> members = Arrays.asList(target.split(","));
            long message_id = chatDb.insertMessage(message);
            ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
            chatDb.insertChatOverview(overview);
            for (int i = 0; i < members.size(); i++) {
                message = new ChatData(DateUtils.currentMillis(), members.get(i), forwardmsg.getMessage(), DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                        forwardmsg.getMediaType(), 1, 1, 0, 0, 0, deliveryStatus, lastMessage.getActiveChatId(), target, forwardmsg.getBaseThumb(), 0);
                message.setCaption(forwardmsg.getCaption());
                message.setState(forwardmsg.getState());
                message.setRetryCount(forwardmsg.getRetryCount());
                message.setAttachmentInfo(forwardmsg.getAttachmentInfo());
                message.setPosition(1);
                chatDb.insertMessage(message);
                String mqtt_message = ChatHelper.buildMessagePayload(my_number, message);
                ChatOverview memberOverview = ChatHelper.buildChatListItem(message, chatDb);
                chatDb.insertChatOverview(memberOverview);
                publishMqtt(mqtt_message, members.get(i));
            }
            // At this point message is the last member copy, while message_id belongs to the
            // summary row.
            AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.ADD_TEXT_MSG);
            return;
        }

        // A single chat is stored, published when online, then added to the open chat.
        ChatData message = new ChatData(System.currentTimeMillis(), target, forwardmsg.getMessage(), DateUtils.currentIsoMinute(), chat_type, forwardmsg.getMediaType(), 1, 1, 0, 0,
                forwardmsg.getMediaSize(), deliveryStatus, forwardmsg.getActiveChatId(), "", forwardmsg.getBaseThumb(), forwardmsg.getDuration());
        message.setCaption(forwardmsg.getCaption());
        message.setState(forwardmsg.getState());
        message.setRetryCount(forwardmsg.getRetryCount());
        message.setAttachmentInfo(forwardmsg.getAttachmentInfo());
        message.setPosition(1);
        long message_id = chatDb.insertMessage(message);
        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
        chatDb.insertChatOverview(overview);
        String mqtt_message = ChatHelper.buildMessagePayload(my_number, message);
        ChatHelper.noOpLog("Inserting the outside data=========", "Inserting outside data CHAT_SINGLE");
        if (AppUtils.isNetworkConnected(context)) {
            publishMqtt(mqtt_message, recipient);
        }
        AppUtils.broadcastChatMessage(context, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.ADD_TEXT_MSG);
    }

    /*
     * Forwards the selected messages, or the wall post, to one recipient
     * (contact, "Group/" or "Broad/" prefixed id).
     */
    private void forwardToRecipient(String recipient) {
        // Stored messages take priority: when any forward ids exist, the wall post is ignored.
        if (forwardMsgIds != null && forwardMsgIds.size() > 0) {
            for (String forwardId : forwardMsgIds) {
                long fmid = Long.parseLong(forwardId);
                forwardMessage(this, chatDb, chatDb.getMessageById(fmid), recipient);
            }
        } else if (wall != null) {
            String mType = wall.getNote();
            if (mType != null) {
                // An empty note (a status post) sends "location&:&thumbnail" when a location is
                // set, otherwise the thumbnail URL alone. A null note sends nothing.
                if (TextUtils.isEmpty(mType)) {
                    String location = wall.getLocation();
                    if (location != null && location != "" && !location.equals("")) {
                        sendSharedText(recipient, location + "&:&" + wall.getThumbnailUrl(), MessageType.TEXT.toString());
                    } else {
                        sendSharedText(recipient, wall.getThumbnailUrl(), MessageType.TEXT.toString());
                    }
                } else if (mType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    sendYoutubeMessage(recipient, wall.getDescription(), wall.getVideoUrl(), wall.getThumbnailUrl());
                } else if (mType.equalsIgnoreCase(MessageType.IMAGE.toString())) {
                    // The "Group/" prefix is dropped first; sendMedia then treats an id without
                    // "/" as a group.
                    sendMedia(recipient.contains("Group/") ? recipient.replace("Group/", "") : recipient, MessageType.IMAGE.toString(), null);
                } else if (mType.equalsIgnoreCase(MessageType.VIDEO.toString())) {
                    sendMedia(recipient.contains("Group/") ? recipient.replace("Group/", "") : recipient, MessageType.VIDEO.toString(), wall.getDescription());
                } else if (mType.equalsIgnoreCase(MessageType.LOCATION.toString())) {
                    String latitude;
                    String longitude;
                    // Coordinates are stored as "lat;lng", for example "12.9;77.6"; a value
                    // without ";" throws at index 1. Nothing is sent unless both place name and
                    // address exist and the built content is not null.
                    latitude = wall.getCoordinates().split(";")[0];
                    longitude = wall.getCoordinates().split(";")[1];
                    String placeName = wall.getPlaceName();
                    String placeAddress = wall.getPlaceAddress();
                    if (latitude == null) {
                        latitude = "";
                    }
                    if (placeName != null && placeAddress != null) {
                        String content = ChatHelper.buildLocationContent(placeName, placeAddress, latitude, longitude);
                        if (content != null) {
                            sendSharedText(recipient, content, MessageType.LOCATION.toString());
                        }
                    }
                } else if (mType.equalsIgnoreCase(MessageType.STICKER.toString())) {
                    // Sends only the part after the fixed storage prefix, so the prefix followed
                    // by "pack/s1.png" gives "pack/s1.png". A description without the prefix
                    // throws.
                    sendTextMessage(recipient, wall.getDescription().split("https://storage.chatapp.example/MediaStorage/")[1], MessageType.STICKER.toString());
                }
            }
        }
    }

    /*
     * Sends shared text; document file names are copied and sent as documents instead.
     */
    private void sendSharedText(String recipient, String content, String mediaType) {
        ChatHelper.noOpLog("Shared Text============== ", "Shared Text==" + content + "And MediaType==" + mediaType);
        // Content ending in one of the listed extensions is taken as a file path and sent as a
        // document. For example, "/sdcard/a.csv" is copied, while "see a.pdf" goes out as text
        // because .pdf is not in the list.
        if (!content.endsWith(".txt") && !content.endsWith(".xls") && !content.endsWith(".xlsx") && !content.endsWith(".ppt")
                && !content.endsWith(".pptx") && !content.endsWith(".csv") && !content.endsWith(".zip")) {
            // The default is a group. "Group/g7" gives group "g7", any other id containing "/" is
            // a single chat, and an id with no "/" stays a group.
            String chat_type = ChatType.CHAT_GROUP.toString();
            String target = recipient;
            if (recipient.contains("Group/")) {
                chat_type = ChatType.CHAT_GROUP.toString();
                target = recipient.replace("Group/", "");
            } else if (recipient.contains("/")) {
                chat_type = ChatType.CHAT_SINGLE.toString();
                target = recipient;
            }
            ChatData message = new ChatData(System.currentTimeMillis(), target, content, DateUtils.currentIsoMinute(), chat_type, mediaType, 1, 1, 0, 0, 0,
                    MessageStatus.SENT.toString(), "", "", "", 0);
            message.setPosition(1);
            // A non-null mediaTitle from the share becomes the caption.
            if (mediaTitle != null) {
                message.setCaption(mediaTitle);
            }
            long message_id = chatDb.insertMessage(message);
            ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
            chatDb.insertChatOverview(overview);
            String my_number = ChatHelper.getMasterChatPath(this);
            if (chat_type.equals(ChatType.CHAT_GROUP.toString())) {
                GroupData group = chatDb.getGroup(target);
                if (group == null) {
                    return;
                }
                String mqtt_message = ChatHelper.buildMessagePayloadWithParams(my_number, message, group.getGroupName(), target);
                if (AppUtils.isNetworkConnected(this)) {
                    // Groups are published to with the "Group/" prefix put back on.
                    publishMqtt(mqtt_message, "Group/" + target);
                }
            } else {
                String mqtt_message = ChatHelper.buildMessagePayload(my_number, message);
                if (AppUtils.isNetworkConnected(this)) {
                    publishMqtt(mqtt_message, target);
                }
            }
            // Both the open chat and the chat list are told about the new row.
            AppUtils.broadcastChatMessage(this, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.REFRESH_ADAPTER);
            AppUtils.broadcastChatOverview(this, AppUtils.extractNumberPart(recipient), 1, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);
            return;
        }
        MessageType.DOC.toString();
        File file = new File(content);
        // Files inside the app's data directory are never sent; the call simply returns.
        if (isAppPrivatePath(file.getAbsolutePath())) {
            return;
        }
        // fileName and destPath are overwritten for this file and read again by sendDocument.
        fileName = AppUtils.buildPrefixedName(file.getName(), this);
        destPath = AppUtils.getStringPreference("uandmedirectorypath", this) + "/Media/Documents/Sent/" + fileName;
        try {
            MqttService.copyFile(file.getAbsolutePath(), destPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        sendDocument(destPath, recipient);
    }

    private void sendDocument(String filePath, String recipient) {
        // The field fileName, set by the last prepared file, becomes the document's content;
        // filePath is where its size is read.
        String chat_type = recipient.contains("Group/") ? ChatType.CHAT_GROUP.toString() : ChatType.CHAT_SINGLE.toString();
        sendMediaMessage(recipient.contains("Group/") ? recipient.replace("Group/", "") : recipient, MessageType.DOC.toString(), chat_type, "", fileName, filePath);
    }

    private void sendMedia(String recipient, String mediaType, String caption) {
        String chat_type;
        // Any "/" marks a single chat and its absence a group, but an explicit "Group/" prefix
        // always means a group, with the prefix removed. Both branches below send the single
        // prepared file held in fileName and destPath.
        if (recipient.contains("/")) {
            chat_type = ChatType.CHAT_SINGLE.toString();
        } else {
            chat_type = ChatType.CHAT_GROUP.toString();
        }
        if (recipient.contains("Group/")) {
            recipient = recipient.replace("Group/", "");
            chat_type = ChatType.CHAT_GROUP.toString();
        }
        if (multipleMedia) {
            sendMediaMessage(recipient, mediaType, chat_type, "", fileName, destPath);
        } else {
            sendMediaMessage(recipient, mediaType, chat_type, "", fileName, destPath);
        }
    }

    private void sendMessageAndFinish(String recipient, String mediaType, String chat_type, String content, String currentDate, Long time_stamp, String thumbBas64, String deliveryStatus, boolean isSendToAll) {

        // The chat_type argument is recomputed from the recipient here. Content is the card's file
        // path, the Base64 card goes in the thumbnail slot, and the row is SENT at once.
        String target;
        if (recipient.contains("Group/")) {
            chat_type = ChatType.CHAT_GROUP.toString();
            target = recipient.replace("Group/", "");
        } else {
            chat_type = ChatType.CHAT_SINGLE.toString();
            target = recipient;
        }
        ChatData message = new ChatData(System.currentTimeMillis(), target, content, DateUtils.currentIsoMinute(), chat_type, mediaType, 1, 1, 0, 0, 0, MessageStatus.SENT.toString(), "", "", thumbBas64,0);
        message.setPosition(1);
        long message_id = chatDb.insertMessage(message);

        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
        chatDb.insertChatOverview(overview);
        String senderMobile = ChatHelper.getMasterChatPath(this);

        String mqtt_message =null;
        // A missing group returns before the toast and finish, so the activity stays open.
        if (chat_type.equals(ChatType.CHAT_GROUP.toString())) {

            GroupData group = chatDb.getGroup(target);
            if (group == null) {
                return;
            }

            mqtt_message = ChatHelper.buildMessagePayloadWithParams(senderMobile, message, group.getGroupName(), group.getGroupId());
        } else {

            mqtt_message = ChatHelper.buildMessagePayload(senderMobile, message);
        }

        if (AppUtils.isNetworkConnected(this)) {
            publishMqtt(mqtt_message, recipient);
        }

        // Toasts and finishes on every call, so with several recipients this repeats for each one.
        AppUtils.broadcastChatMessage(this, AppUtils.extractNumberPart(recipient), message_id, message, MessageAction.REFRESH_ADAPTER);
        Toast.makeText(this, AppUtils.getStringResource(this,R.string.message_sent), Toast.LENGTH_SHORT).show();
        finish();

    }


 /**
  * Supplies one or two tabs. The titles array is static and rebuilt by each constructor call,
  * using the same company and coworker test as onCreate.
  */
 private static class TabPagerAdapter extends FragmentPagerAdapter {

     boolean coworkerEnabled;

     private static String tabTitles[];

     public TabPagerAdapter(FragmentManager fm, boolean coworkerEnabled) {
         super(fm);
         this.coworkerEnabled = coworkerEnabled;

         // A single tab by default, replaced by two titles when the coworker test passes.
         tabTitles = new String[]{"Friends"};

         final String company = ChatHelper.getCompanyEmail(instance);
         final String coworkerStatus = ChatHelper.getCoworkers(instance);

         if (company != null && company.length() > 0 && coworkerStatus.equalsIgnoreCase("true")) {

             tabTitles = new String[]{"Friends","Coworker"};
         }

     }

     @Override
     public Fragment getItem(int position) {

         Fragment fragment;

         // Even positions give the picker page, with coworkerEnabled as an argument; odd positions
         // give the second page. With two tabs, position 0 is the picker and 1 the other page.
         switch (position % 2) {

             case 1:

                 fragment = new ForwardFragment();
                 break;

             default:

                 fragment = new ForwardPickerFragment();
                 Bundle bundle = new Bundle();
                 bundle.putBoolean("coworkerEnabled", coworkerEnabled);
                 fragment.setArguments(bundle);
                 break;
         }

         return fragment;
     }

     @Override
     public int getCount() {
         // 1 without coworkers, 2 with them.
         return tabTitles.length;
     }

     @Override
     public CharSequence getPageTitle(int position) {

         return tabTitles[position];
     }


 }


    /**
     * Public static; assigned in onCreate, where it gets the zero-count text and is hidden.
     */
    public static TextView countText;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_compose_contacts, menu);
        // The done item is hidden, and the recent-chat search shows only when tabs are enabled.
        MenuItem searchItem = menu.findItem(R.id.action_done);
        searchItem.setVisible(false);
        MenuItem recentSearchItem = menu.findItem(R.id.search_recent_chat);
        recentSearchItem.setVisible(tabsEnabled);

        return true;
    }

    /*
     * On Click of Menu Item listener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The count layout id closes the screen and the done id runs forwardToContacts; every
            // item still reaches the superclass.
            case R.id.count_layout:

                finish();
                break;
            case R.id.action_done:

                forwardToContacts();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Calling finish after the superclass back handling closes the activity in every case.
        super.onBackPressed();
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forward_tab_pager;
    }

    /**
     * Stores one CHAT_BROADCAST image row addressed to the comma-separated ids, then fans it out
     * through sendToRecipientList. Size comes from filePath, but dimensions and the upload come
     * from the destPath field. Status follows connectivity, the upload starts only when online,
     * and errors are printed.
     */
    private void sendImageMessage(String recipient, String mediaType, String contactType, String thumbBase64, String fileName, String filePath) {

        try {
            String currentDate = DateUtils.currentIsoMinute();
            Long time_stamp = System.currentTimeMillis();

            long mediaSize = 0;
            if (mediaType.equals(MessageType.IMAGE.toString())) {

                File file = new File(filePath);

                if (file != null) {
                    mediaSize = file.length();
                }
            }

            BitmapFactory.Options dimensions = new BitmapFactory.Options();
            dimensions.inJustDecodeBounds = true;
            Bitmap mBitmap = BitmapFactory.decodeFile(destPath, dimensions);
            int imgWidth = dimensions.outWidth;
            int imgHeight = dimensions.outHeight;
            String deliveryStatus = "";

            if (!AppUtils.isNetworkConnected(appContext)) {
                deliveryStatus = MessageStatus.WAITING.toString();
            } else {
                deliveryStatus = MessageStatus.SENT.toString();
            }
            // Both the target and the topic-list slot receive the comma-separated ids.
            ChatData message = new ChatData(time_stamp,
                    recipient,
                    fileName,
                    currentDate,
                    contactType,
                    mediaType,
                    1, 1, 0, 0, mediaSize,
                    deliveryStatus,
                    ForwardPickerFragment.activeChatId,
                    recipient, thumbBase64,0);

            message.setState(imgWidth);
            message.setRetryCount(imgHeight);

            message.setPosition(1);
            hasPendingMsg = true;
            long message_id = chatDb.insertMessage(message);


            ChatOverview overview = ChatHelper.buildChatListItem(message, chatDb);
            chatDb.insertChatOverview(overview);
            if (AppUtils.isNetworkConnected(this)) {

                AppUtils.queueAndUploadAttachment(this, message, destPath);
            }

            sendToRecipientList(message,message.getMqttMessageId());
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Downloads one image, or a wall video, from sourcePath into a new Images/Sent file, and
     * closes the activity when the download returns null.
     */
    class SharedImageTask extends AsyncTask<String, String, String> {

        String sourcePath;

        public SharedImageTask(String imagePath) {

            sourcePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Sets fileName and destPath on the background thread; every file gets a name built
            // from "shared_image.jpg".
            fileName = AppUtils.buildPrefixedName("shared_image.jpg", ForwardTabPager.this);
            destPath = AppUtils.getStringPreference(
                    "uandmedirectorypath", ForwardTabPager.this)
                    + "/Media/Images/Sent/"
                    + fileName;
            // The result is whatever AppUtils.downloadToFile returns; only null is treated as
            // failure.
            return AppUtils.downloadToFile(sourcePath,
                    destPath, "image/*", appContext, false);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the main thread, so showing the toast and finishing are done here rather
            // than in doInBackground.
            if(result == null){

                AppUtils.showToast(
                        ForwardTabPager.this,
                        AppUtils.getStringResource(ForwardTabPager.this,
                                R.string.image_load_failed));
                finish();
            }
        }

    }

}
