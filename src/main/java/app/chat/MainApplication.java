/*
 * Application singleton that holds process-wide state: static references to itself, the chat
 * database and a lazily built Volley queue, plus flags such as isInBackground and isStarted.
 * onCreate stores those references and posts an AppInitializer, which applies locale settings and
 * registers this object for activity callbacks and the screen-off broadcast. Each lifecycle
 * callback records its name in lifecycleState. onTrimMemory reads that value to mark the app as
 * backgrounded, send offline presence and possibly end the process. Static helpers load avatar and
 * status images with Glide and paint letter avatars on a coloured GradientDrawable background.
 */
package app.chat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainApplication extends BaseApplication implements AppConstants, Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Set in onCreate; getInstance and getRequestQueue depend on it, so neither works before the
     * application is created.
     */
    private static MainApplication instance;
    /**
     * Cached database handle shared by getDatabase and releaseDatabase; null means the next
     * getDatabase call opens it again.
     */
    private static ChatDatabase appDatabase;
    public static Application application;
    /**
     * Built on first use by getRequestQueue and kept for the life of the process.
     */
    private static RequestQueue requestQueue;
    public static String language = "";
    public static boolean isSynced = false;
    /**
     * Class name of the last stopped activity; it is written in onActivityStopped and read only
     * for a log message in onActivityStarted.
     */
    private String lastActivityName;
    private DriveClient mainHandler;
    private ChatEventHandler chatHandler;
    private DriveConnection syncHandler;
    /**
     * Starts true so the first activity creation sends an online presence; onTrimMemory sets it
     * again when it sends offline presence.
     */
    public boolean pendingOnlineSync = true;
    /**
     * Ten placeholder drawables for people; the loaders in this class use entry 0 as the default
     * picture for user avatars.
     */
    public static int defaultAvatars[] = {R.drawable.default_one, R.drawable.default_three, R.drawable.default_six,
            R.drawable.default_ten, R.drawable.default_eleven, R.drawable.default_twelve, R.drawable.default_thirteen,
            R.drawable.default_fourteen, R.drawable.default_fifteen, R.drawable.default_twenty_three};

    /**
     * Group counterpart of defaultAvatars; entry 0 is the placeholder for group images.
     */
    public static int groupAvatars[] = {R.drawable.group_two, R.drawable.group_three, R.drawable.group_four,
            R.drawable.group_six, R.drawable.group_nine, R.drawable.group_ten, R.drawable.group_twelve,
            R.drawable.group_eleven, R.drawable.group_thirteen, R.drawable.group_seventeen};

    /**
     * Set at the end of onActivityStarted and cleared by onTrimMemory when the latest callback was
     * a stop.
     */
    public static boolean isStarted = false;
    /**
     * Created in onCreate; onActivityStarted and ScreenOffReceiver check it is non-null before
     * reading the "pattern_avail" flag from EncryptedPreferences.prefs.
     */
    public static EncryptedPreferences prefsHelper = null;
    /**
     * Static flag set by onTrimMemory and ScreenOffReceiver and cleared in onActivityDestroyed;
     * onActivityStarted reads it to decide whether to show the pattern lock.
     */
    public static boolean isInBackground = false;
    private final String tag = "UandMeApplication";
    /**
     * Loaded from the "smscheck" preferences by AppInitializer, defaulting to true.
     */
    public static boolean smsCheckEnabled = true;
    public static String appName = "";
    // The Dropbox access token of the last sign-in (DropboxLoginTask).
    public static String accessToken;

    public MainApplication() {
    }

    public DriveClient getMainHandler() {
        return mainHandler;
    }

    public ChatEventHandler getChatHandler() {
        return chatHandler;
    }

    public void setMainHandler(DriveClient handler) {
        this.mainHandler = handler;
    }

    public void setChatHandler(ChatEventHandler handler) {
        this.chatHandler = handler;
    }

    public void setSyncHandler(DriveConnection handler) {
        this.syncHandler = handler;
    }

    public static boolean isSmsCheckEnabled() {
        return smsCheckEnabled;
    }

    /**
     * Application entry point for all shared references that has to be initialized for the first time
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Static references are set first, so getInstance, getDatabase and the Glide helpers that
        // use application work from here on.
        application = this;
        instance = this;
        // Opens or reuses the cached database at start-up, so later getDatabase calls return this
        // same handle.
        appDatabase = getDatabase(this);
        appName = getResources().getString(R.string.app_name);

        AppInitializer runnable = new AppInitializer(this);
        // A Handler created in onCreate posts to the main looper, so the locale and registration
        // work runs only after onCreate returns and prefsHelper below has been set.
        new Handler().post(runnable);

        // The helper is built only while the static is still null, which keeps one instance per
        // process.
        if (prefsHelper == null) {
            prefsHelper = new EncryptedPreferences(this.getApplicationContext());
        }
    }

    /**
     * Changes the locale on the application's resource configuration in place, so later resource
     * lookups through this application use the language that AppUtils.localeOf resolves.
     */
    public void setLocale(String lang) {
        Locale myLocale = AppUtils.localeOf(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Loads an avatar into imageView with Glide. http and https URLs are fetched as bitmaps with a
     * placeholder and a listener that hides progressBar when done. Any other string is read as a
     * local file path with the same placeholder, and progressBar is left as it is. A null url or
     * context loads nothing, and exceptions thrown while building the request are printed, not
     * rethrown.
     */
    public static void loadAvatar(final Context context, String url, final ImageView imageView, boolean userAvatar,
                                  boolean isGroup, final int width, final int height, final ProgressBar progressBar) {
        if (url == null) {
            return;
        }
        // userAvatar is checked before isGroup, so passing both as true gives defaultAvatars[0];
        // passing neither gives select_image.
        int defaultPic;
        if (userAvatar) {
            defaultPic = defaultAvatars[0];
        } else if (isGroup) {
            defaultPic = groupAvatars[0];
        } else {
            defaultPic = R.drawable.select_image;
        }

        try {
            if (context != null) {
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    Glide.with(context)
                            .load(url)
                            .asBitmap()
                            .placeholder(defaultPic)
                            .listener(new HideProgressListener(progressBar))
                            .into(imageView);
                } else {
                    Glide.with(context)
                            .load(new File(url))
                            .placeholder(defaultPic)
                            .into(imageView);
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works like loadAvatar except that the bar is hidden before loading starts, the URL branch
     * uses HideProgressAltListener, and local files load without a placeholder.
     */
    public static void loadAvatarWithBar(final Context context, String url, final ImageView imageView, boolean userAvatar,
                                         boolean isGroup, final int width, final int height, final ProgressBar progressBar) {
        if (url == null) {
            return;
        }
        // Because the bar is hidden here, it never shows during a local-file load; for URLs the
        // listener hides it again when the request ends.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        int defaultPic;
        if (userAvatar) {
            defaultPic = defaultAvatars[0];
        } else if (isGroup) {
            defaultPic = groupAvatars[0];
        } else {
            defaultPic = R.drawable.select_image;
        }

        try {
            if (context != null) {
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    Glide.with(context)
                            .load(url)
                            .asBitmap()
                            .placeholder(defaultPic)
                            .listener(new HideProgressAltListener(progressBar))
                            .into(imageView);
                } else {
                    Glide.with(context)
                            .load(new File(url))
                            .into(imageView);
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a letter avatar. It writes up to two initials of name into textView, tints the
     * GradientDrawable background of imageView from AppUtils.themeColors and, when isAlt is set,
     * loads a picture over it. An avatar of at most two characters is read as a colour index and
     * takes the first branch; null or longer avatars take the else branch. Any exception escaping
     * both branches falls back to themeColors[2].
     */
    public static void setInitialsAvatar(String avatar, final ImageView imageView, final int width, final int height,
                                         final TextView textView, String name, int index, boolean isAlt) {
        // The background must be a GradientDrawable or null; any other drawable makes this cast
        // throw before any try block is entered.
        final GradientDrawable myGrad = (GradientDrawable) imageView.getBackground();
        String[] names;
        String alt = null;
        String match = null;

        try {
            if (name != null) {
                names = name.split(" ");
                try {
                    // Two words give two initials, so "john smith" becomes "JS"; a single word
                    // throws on names[1] and drops to the catch.
                    alt = (new StringBuilder().append(names[0].charAt(0)).append(names[1].charAt(0))).toString().toUpperCase();
                    // The first pass keeps only ASCII letters, digits and brackets, and the second
                    // pass removes the brackets as well, leaving only letters and digits.
                    alt = alt.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                    alt = alt.replaceAll("[\\W]", "");
                } catch (Exception e1) {
                    try {
                        // The fallback takes the first letter or digit of the whole cleaned name,
                        // so "alice" gives "A"; if nothing survives the cleaning, alt stays null.
                        alt = String.valueOf(name.replaceAll("[^A-Za-z0-9()\\[\\]]", "").replaceAll("[\\W]", "").charAt(0)).toUpperCase();
                    } catch (Exception ex) {

                    }
                } finally {
                    // Runs on every path, so textView receives null text when no initial could be
                    // found.
                    if (textView != null) {
                        textView.setText(alt);
                    }
                }
            }
            int color = index;
            // Short avatar values are colour codes: "7" selects themeColors[7], and a non-numeric
            // value such as "ab" falls back to index.
            if (avatar != null && avatar.length() <= 2) {
                try {
                    color = Integer.parseInt(avatar);
                } catch (Exception ex) {
                    color = index;
                } finally {
                    if (myGrad != null) {
                        try {
                            // An out-of-range colour throws, and the code retries with the next
                            // slot, computed from index; index 9 becomes (9 + 1) % 10 = 0.
                            myGrad.setColor((Color.parseColor(AppUtils.themeColors[color])));
                        } catch (Exception ex) {
                            try {
                                color = (index + 1) % 10;
                            } catch (Exception ex1) {
                                color = 2;
                            }
                            if (myGrad != null) {
                                myGrad.setColor((Color.parseColor(AppUtils.themeColors[color])));
                            }
                        }
                    }
                    if (myGrad != null) {
                        imageView.setBackground(myGrad);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    if (isAlt) {
                        if (avatar != null && avatar.length() > 0 && (avatar.startsWith("https://")) || (avatar != null && avatar.startsWith("http://"))) {
                            String fileName = null;
                            File file = null;
                            match = "uandmedirectorypath";
                            String path1 = "/Profile Pictures";
                            fileName = avatar.substring(avatar.lastIndexOf("/"), avatar.length());
                            String fullpath = AppUtils.getStringPreference(match, getInstance().getApplicationContext()) + path1 + fileName;
                            file = new File(fullpath);
                            // The cached file is preferred when it exists; otherwise the URL is
                            // downloaded. Each path gets its own listener, which receives the
                            // background and the text view.
                            if (file != null && file.exists()) {
                                Glide.with(application)
                                        .load(file)
                                        .asBitmap()
                                        .listener(new FileImageLoadListener(myGrad, imageView, textView))
                                        .into(imageView);
                            } else {
                                Glide.with(application)
                                        .load(avatar)
                                        .asBitmap()
                                        .listener(new UrlImageLoadListener(myGrad, imageView, textView))
                                        .into(imageView);
                            }
                        } else {
                            // Avatars that are not URLs are loaded as local file paths.
                            if (avatar != null && isAlt) {
                                Glide.with(application)
                                        .load(new File(avatar))
                                        .into(imageView);
                            }
                        }
                    }
                }
            } else {
                // Branch for null or longer avatars: color still equals index here, and the
                // fallback below changes index itself.
                if (myGrad != null) {
                    try {
                        myGrad.setColor((Color.parseColor(AppUtils.themeColors[color])));
                    } catch (Exception ex) {
                        try {
                            index = (index + 1) % 10;
                        } catch (Exception ex1) {
                            index = 2;
                        }
                        if (myGrad != null) {
                            myGrad.setColor((Color.parseColor(AppUtils.themeColors[index])));
                        }
                    }
                }
                if (myGrad != null) {
                    imageView.setBackground(myGrad);
                }
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
                // Same isAlt picture loading as the short-avatar branch, including the cached-file
                // lookup.
                if (isAlt) {
                    if (avatar != null && avatar.length() > 0 && (avatar.startsWith("https://")) || (avatar != null && avatar.startsWith("http://"))) {
                        String fileName = null;
                        File file = null;
                        match = "uandmedirectorypath";
                        String path1 = "/Profile Pictures";
                        fileName = avatar.substring(avatar.lastIndexOf("/"), avatar.length());
                        String fullpath = AppUtils.getStringPreference(match, getInstance().getApplicationContext()) + path1 + fileName;
                        file = new File(fullpath);
                        if (file != null && file.exists()) {
                            Glide.with(application)
                                    .load(file)
                                    .asBitmap()
                                    .listener(new FileImageLoadListener(myGrad, imageView, textView))
                                    .into(imageView);
                        } else {
                            Glide.with(application)
                                    .load(avatar)
                                    .asBitmap()
                                    .listener(new UrlImageLoadListener(myGrad, imageView, textView))
                                    .into(imageView);
                        }
                    } else {
                        if (avatar != null && isAlt) {
                            Glide.with(application)
                                    .load(new File(avatar))
                                    .into(imageView);
                        }
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            // Shared fallback of all three handlers: paint themeColors[2] and show the text view
            // so the initials stay visible.
            ex.printStackTrace();
            myGrad.setColor((Color.parseColor(AppUtils.themeColors[2])));
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            imageView.setBackground(myGrad);
        } catch (NullPointerException ex) {
            myGrad.setColor((Color.parseColor(AppUtils.themeColors[2])));
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            imageView.setBackground(myGrad);
        } catch (Exception ex) {
            ex.printStackTrace();
            myGrad.setColor((Color.parseColor(AppUtils.themeColors[2])));
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }
            imageView.setBackground(myGrad);
        }
    }

    /**
     * Contact-row variant of setInitialsAvatar with the same initials and colour rules. Remote
     * avatars go straight to the URL with UrlPlaceholderListener, without a cached-file lookup.
     * The image view is hidden when no initials were set.
     */
    public static void setContactAvatar(String avatar, final ImageView imageView, final int width, final int height,
                                        final TextView textView, String name, int index, boolean isAlt) {
        final GradientDrawable myGrad = (GradientDrawable) imageView.getBackground();
        String[] names;
        String alt = null;

        if (name != null) {
            names = name.split(" ");
            try {
                alt = (new StringBuilder().append(names[0].charAt(0)).append(names[1].charAt(0))).toString().toUpperCase();
                alt = alt.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                alt = alt.replaceAll("[\\W]", "");
            } catch (Exception e1) {
                try {
                    alt = String.valueOf(name.replaceAll("[^A-Za-z0-9()\\[\\]]", "").replaceAll("[\\W]", "").charAt(0)).toUpperCase();
                } catch (Exception ex) {

                }
            } finally {
                if (textView != null) {
                    textView.setText(alt);
                }
            }
        }
        int color = index;
        // "3" picks themeColors[3]; null, longer or non-numeric avatars keep index as the colour.
        if (avatar != null && avatar.length() <= 2) {
            try {
                color = Integer.parseInt(avatar);
            } catch (Exception ex) {
                color = index;
            }
        }
        if (myGrad != null) {
            try {
                myGrad.setColor((Color.parseColor(AppUtils.themeColors[color])));
            } catch (Exception ex) {
                try {
                    color = (index + 1) % 10;
                } catch (Exception ex1) {
                    color = 2;
                }
                if (myGrad != null) {
                    myGrad.setColor((Color.parseColor(AppUtils.themeColors[color])));
                }
            }
        }
        if (myGrad != null) {
            imageView.setBackground(myGrad);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        try {
            // A URL loads only when isAlt is true; with isAlt false nothing is loaded and the
            // tinted background stays.
            if (avatar != null && avatar.length() > 0 && (avatar.startsWith("https://")) || (avatar != null && avatar.startsWith("http://"))) {
                if (isAlt) {
                    Glide.with(application)
                            .load(avatar)
                            .asBitmap()
                            .listener(new UrlPlaceholderListener(myGrad, imageView, textView))
                            .into(imageView);
                }
            } else {
                if (avatar != null && isAlt) {
                    Glide.with(application)
                            .load(new File(avatar))
                            .into(imageView);
                }
            }
            // Hides imageView when the initials text is empty, as for a name with no letters or
            // digits. A null textView throws here, and the empty NullPointerException handler ends
            // the call quietly.
            if (textView.getText().toString() == null || textView.getText().toString().length() <= 0) {
                imageView.setVisibility(View.GONE);
            }

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs the same steps as loadAvatar, with the same placeholder choice and
     * HideProgressListener on the URL branch.
     */
    public static void loadStatusImage(final Context context, String url, final ImageView imageView, boolean userAvatar,
                                       boolean isGroup, final int width, final int height, final ProgressBar progressBar) {
        if (url == null) {
            return;
        }
        int defaultPic;
        if (userAvatar) {
            defaultPic = defaultAvatars[0];
        } else if (isGroup) {
            defaultPic = groupAvatars[0];
        } else {
            defaultPic = R.drawable.select_image;
        }

        try {
            if (context != null) {
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    Glide.with(context)
                            .load(url)
                            .asBitmap()
                            .placeholder(defaultPic)
                            .listener(new HideProgressListener(progressBar))
                            .into(imageView);
                } else {
                    Glide.with(context)
                            .load(new File(url))
                            .placeholder(defaultPic)
                            .into(imageView);
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the "clearchache" flag in the "cache" preferences the first time it is read (its
     * default is true). It then sets the resource locale to the device default's language alone,
     * so a default of en_US becomes plain en.
     */
    public void resetLocaleToDefault() {
        SharedPreferences mPrefs = getSharedPreferences("cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        if (mPrefs.getBoolean("clearchache", true)) {
            ed.putBoolean("clearchache", false);
            // commit writes synchronously, so the flag is stored before the locale change below.
            ed.commit();
        }
        Locale myLocale = new Locale(Locale.getDefault().getLanguage());
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Runs for every activity creation, but only the first one after pendingOnlineSync is raised
     * sends the online presence.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        isStopped = false;
        lifecycleState = "Create";
        if (pendingOnlineSync) {
            ArrayList<String> onlineList = new ArrayList<>();
            // Collects the ids of added contacts as recipients of the "online" presence message;
            // the flag is cleared afterwards so later creations skip this.
            List<ContactData> profileList = getDatabase(application).getAddedContacts();
            for (int index = 0; index < profileList.size(); index++) {
                onlineList.add(profileList.get(index).getUandmeId());
            }
            ChatHelper.sendPresenceMessage(application, "online", onlineList);
            pendingOnlineSync = false;
            ChatHelper.noOpLog("App is in Background", "App is in Started======onActivityCreated()");
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        lifecycleState = "Start";

        if (activity.getIntent().getExtras() != null) {
            ChatHelper.noOpLog("Bundle is created and stored ", "===========Bundle is created and stored =======" + lastActivityName);

        }

        // While flagged as in the background, starts of PatternLockActivity and CropActivity
        // return early, so the lock does not launch itself again and isStarted is not set for
        // them.
        if (isInBackground) {
            if (activity.getClass() == PatternLockActivity.class) {
                return;
            }
            if (activity.getClass() == CropActivity.class) {
                return;
            }
            if (prefsHelper != null) {
                if (EncryptedPreferences.prefs.getBoolean("pattern_avail", false)) {
                    if (!PatternLockActivity.active) {
                        // The lock launches only when a pattern is saved, the lock is not active,
                        // AppUtils.isConnected is false and pendingCount is not 22. Setting 22
                        // blocks further launches until ScreenOffReceiver changes it to 3.
                        if (!AppUtils.isConnected
                                && ChatScreenActivity.pendingCount != 22) {
                            ChatScreenActivity.pendingCount = 22;
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context rather than from an activity.
                            startActivity(new Intent(MainApplication.this, PatternLockActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                }
            }

        }

        isStarted = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        lifecycleState = "Resume";
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lifecycleState = "Pause";
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // onTrimMemory acts on "Stop". A stop of the previous activity can arrive after the next
        // one resumes, so this value reflects the latest callback, not the foreground state.
        lifecycleState = "Stop";
        lastActivityName = activity.getClass().toString();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * The destruction of any activity clears the stopped and background flags and stops the chat
     * service through AppUtils.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        isStopped = false;
        isInBackground = false;
        lifecycleState = "Destroy";
        AppUtils.stopChatService(this);
    }

    /**
     * Name of the most recent lifecycle callback from any activity; onTrimMemory compares it with
     * "Stop" and "Pause".
     */
    public String lifecycleState = "";
    public boolean isStopped = false;
    public boolean isFirstLaunch = true;

    /**
     * Registered for SCREEN_OFF by AppInitializer; as an inner class it writes this application's
     * fields.
     */
    ScreenOffReceiver screenOffReceiver = new ScreenOffReceiver();

    /**
     * Drops Glide's memory cache at every trim level, then acts on lifecycleState. After a stop it
     * marks the app as backgrounded and may go offline. After a pause it marks background and
     * clears the connection flag.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.v("result", "=======onTrimMemory====");
        Glide.get(application).clearMemory();
        if (lifecycleState.equals("Stop")) {
            isStopped = true;
            isStarted = false;
            isInBackground = true;
            // The offline path runs only when not connected, AppUtils.isEnabled is set and a user
            // is registered. It sets pendingOnlineSync so the next activity creation sends online
            // again.
            if (!AppUtils.isConnected
                    && AppUtils.isEnabled
                    && ChatHelper.isUserRegistered(application)) {
                pendingOnlineSync = true;
                ChatHelper.startBackgroundFetch(getApplicationContext(), "offline");
                ArrayList<String> onlineList = new ArrayList<String>();
                List<ChatOverview> messageSet = getDatabase(MainApplication.this).getChatOverviews();
                for (int index = 0; index < messageSet.size(); index++) {
                    // Only single chats add recipients to the offline presence, each by its
                    // display name.
                    if (messageSet.get(index).getChatName().equals(ChatType.CHAT_SINGLE.toString())) {
                        onlineList.add(messageSet.get(index).getDisplayName());
                    }
                }
                // The acknowledgement task singleton is started only when it is not already
                // running.
                if (!AcknowledgementSendTask.getInstance(getApplicationContext()).isRunning()) {
                    AcknowledgementSendTask.getInstance(getApplicationContext()).execute();
                }
                ChatHelper.sendPresenceMessage(application, "offline", onlineList);

                String brand = android.os.Build.MANUFACTURER;
                // For the two listed manufacturers nothing happens in this block. For any other,
                // the process exits unless ChatScreenActivity.isActive is set, in which case the
                // flag is cleared instead.
                if (brand != null && (brand.equalsIgnoreCase("Lava")
                        || brand.equalsIgnoreCase("motorola"))) {
                }
                else {
                    if (ChatScreenActivity.isActive) {
                        ChatScreenActivity.isActive = false;
                    } else {
                        // System.exit ends the process, so the reloadPending and toid updates
                        // below run only when the exit is skipped.
                        System.exit(0);
                    }
                }
                MainActivity.reloadPending = false;
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mqttid", Context.MODE_PRIVATE);
                // Stores an empty "toid" in the "mqttid" preferences synchronously through commit.
                sharedPreferences.edit().putString("toid", "").commit();
            }
        }
        // Pause path: marks background, sets AppUtils.isConnected to false and turns a retryCount
        // of -1 into 1; other counts are kept.
        if (lifecycleState.equals("Pause")) {
            MainApplication.isInBackground = true;
            if (AppUtils.isConnected)
                AppUtils.isConnected = false;
            ChatHelper.noOpLog("App is in Background", "App is in Background======Pause()");
            if (AppUtils.retryCount == -1)
                AppUtils.retryCount = 1;
        }
    }

    /**
     * Simpler letter avatar with no isAlt switch: remote avatars always load through
     * UrlLoadingListener, and other non-null values load as files. name must be non-null, because
     * the split runs outside any try.
     */
    public static void setInitialsAvatarBasic(String avatar, final ImageView imageView, final int width, final int height,
                                              final TextView textView, String name, int index) {
        final GradientDrawable myGrad = (GradientDrawable) imageView.getBackground();
        String[] names = name.split(" ");
        String alt = "";
        try {
            if (names.length > 1) {
                // Two-word initials keep their case, so "ann Lee" gives "aL". A name like " bob"
                // has an empty first word, so charAt throws and the fallback gives "B".
                alt = (new StringBuilder().append(names[0].charAt(0)).append(names[1].charAt(0))).toString();
                alt = alt.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                alt = alt.replaceAll("[\\W]", "");
            } else {
                // A single word gives one upper-cased letter or digit, and an empty cleaned name
                // throws into the same fallback.
                alt = name.replaceAll("[^A-Za-z0-9()\\[\\]]", "");
                alt = alt.replaceAll("[\\W]", "");
                alt = String.valueOf(alt.charAt(0)).toUpperCase();
            }
        } catch (Exception ex) {
            try {
                alt = String.valueOf(name.replaceAll("[^A-Za-z0-9()\\[\\]]", "").replaceAll("[\\W]", "").charAt(0)).toUpperCase();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        } finally {
            if (textView != null) {
                textView.setText(alt);
            }
        }

        int color = index;
        if (avatar != null && avatar.length() <= 2) {
            try {
                color = Integer.parseInt(avatar);
            } catch (Exception ex) {
                color = index;
            }
        }
        if (myGrad != null) {
            try {
                myGrad.setColor((Color.parseColor(AppUtils.themeColors[color])));
            } catch (Exception ex) {
                try {
                    color = (index + 1) % 10;
                } catch (Exception ex1) {
                    color = 2;
                }
                if (myGrad != null) {
                    myGrad.setColor((Color.parseColor(AppUtils.themeColors[color])));
                }
            }
        }
        if (myGrad != null) {
            imageView.setBackground(myGrad);
        }
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        try {
            // Glide is bound to the application context here, so the request is not tied to any
            // activity's lifecycle.
            if (avatar != null && avatar.length() > 0 && (avatar.startsWith("https://")) || (avatar != null && avatar.startsWith("http://"))) {
                Glide.with(getInstance().getApplicationContext())
                        .load(avatar)
                        .asBitmap()
                        .listener(new UrlLoadingListener(myGrad, imageView, textView))
                        .into(imageView);
            } else if (avatar != null) {
                Glide.with(application)
                        .load(new File(avatar))
                        .into(imageView);
            }
        } catch (IllegalArgumentException ex) {
            // Falls back to themeColors[2]; unlike setInitialsAvatar, the text view's visibility
            // is not changed here.
            ex.printStackTrace();
            myGrad.setColor((Color.parseColor(AppUtils.themeColors[2])));
            imageView.setBackground(myGrad);
        } catch (NullPointerException ex) {
            myGrad.setColor((Color.parseColor(AppUtils.themeColors[2])));
            imageView.setBackground(myGrad);
        } catch (Exception ex) {
            ex.printStackTrace();
            myGrad.setColor((Color.parseColor(AppUtils.themeColors[2])));
            imageView.setBackground(myGrad);
        }
    }

    /**
     * Builds the Volley queue on first use from the application instance, which needs onCreate to
     * have run, and reuses it after that.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }

        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // Empty or null tags fall back to the same string as the tag field, so every queued
        // request carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? "UandMeApplication" : tag);
        getRequestQueue().add(req);
    }

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized lazy holder: context is used only on the first call, and later calls return the
     * cached handle.
     */
    public static synchronized ChatDatabase getDatabase(Context context) {
        if (appDatabase == null) {
            appDatabase = ChatDatabase.getInstance(context);
        }
        return appDatabase;
    }

    /**
     * Closes ChatDatabase's shared instance and the cached handle, then clears the cache so the
     * next getDatabase call opens a fresh one.
     */
    public static synchronized void releaseDatabase() {
        ChatDatabase.closeInstance();
        if (appDatabase != null) {
            appDatabase.close();
        }

        appDatabase = null;
    }

    /**
     * Screen-off broadcasts mark the app as stopped and in the background, and change pendingCount
     * from 22 to 3 so onActivityStarted can launch the pattern lock again.
     */
    class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isStopped = true;
            isInBackground = true;
            if (ChatScreenActivity.pendingCount == 22) {
                ChatScreenActivity.pendingCount = 3;
            }
            if (!isInBackground) {
                if (prefsHelper != null) {
                    if (EncryptedPreferences.prefs.getBoolean("pattern_avail", false)) {
                        startActivity(new Intent(getApplicationContext(), PatternLockActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }
        }
    }
}
