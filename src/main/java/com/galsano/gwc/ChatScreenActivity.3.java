/*
 * Builds the view for one chat screen; the kind of chat comes from the "chatType" argument.
 * onCreateView inflates the layout, resets shared static state and looks up its views. It then
 * shows or hides the star icon, attach bar, input bar and background according to stored flags and
 * the chat kind. It also writes preference flags, starts the MQTT service the first time, and
 * changes the host MainActivity's container, pager and drawer through that class's static fields.
 * Static fields such as the input box, chat kind and selected message are reached through the
 * class, not an instance.
 */
package com.galsano.gwc;

import android.support.v4.content.LocalBroadcastManager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatType;
import app.chat.EmojiconEditText;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MqttServiceController;
import app.chat.PermissionUtils;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A support-library Fragment. Its static fields hold one value for the whole process, so each new
 * view from onCreateView replaces what an earlier instance set.
 */
public class ChatScreenActivity extends Fragment implements AppConstants,
        View.OnClickListener,
        SimpleListenerHolder.SimpleListener,
        IntNotifier.IntListener,
        HttpRequestListener,
        PermissionUtils.PermissionCallback {

    public MainActivity headerBinding;

    /**
     * Static, and reassigned to the new view's input box each time onCreateView runs.
     */
    public static EmojiconEditText messageInput;

    private LinearLayout inputBarLayout2;
    private LinearLayout attachBar;

    private boolean isBlocked;

    private boolean canPost, hasBlockMenu;

    private boolean isHidden;

    private ImageView iconView;

    private boolean isBlocked3;
    private List<ChatData> chatItems;

    /**
     * Static list created once with the class and not cleared by onCreateView, so its contents
     * outlive any single screen.
     */
    public static List<StickerData> chatItems2 = new ArrayList<>();

    private android.support.v7.widget.Toolbar toolbar;
    private SharedPreferences.Editor prefsEditor;

    private RelativeLayout bottomBar2;

    private RelativeLayout bottomBar;

    private LinearLayout ackLayout;

    private List<ChatData> selectedMessages;

    private List<ChatData> displayedChats;

    private ArrayList<String> selectedIds;

    /**
     * Set from the fragment arguments in onCreateView and compared against ChatType names to pick
     * which controls are shown.
     */
    public static String chatType;

    private TextView blockedNoticeText;

    private MenuItem blockMenuItem;
    private Typeface boldFont;
    private Typeface boldFont2;
    private boolean isTyping;
    /**
     * Static lookup by Long key, replaced with an empty map each time a view is built.
     */
    private static Map<Long, ChatData> chatsById;
    private SharedPreferences cachePrefs;

    private LinearLayout emptyLayout;
    private LinearLayout bannerLayout;

    private LinearLayout emptyLayout2;

    private boolean isPinned;
    private int searchIndex;


    private MenuItem firstMenuItem;

    static Context appContext;

    private View rootView;

    private ImageView ivStar;
    public String chatBroadcastAction;

    private LinearLayout bottomLayout;

    private boolean isReadOnly;
    private LinearLayout chatContentLayout;

    private ImageView clearButton;

    private SharedPreferences defaultPrefs;

    private RelativeLayout backgroundLayout;

    private KeyguardManager keyguardManager;
    private boolean isListReady;

    public static boolean isActive = false;

    public static ChatData selectedMessage = null;

    private LinearLayout attachmentLayout;

    private SharedPreferences preferences;

    ChatDatabase chatRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated outside the try block, so an inflation failure reaches the caller instead of
        // being printed. attachToRoot is false because the fragment's container attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.fragment_chat_screen, container, false);

        try {
            // These statics are reset first so that state left by an earlier screen does not carry
            // over: no selected message, no search position, and not marked active.
            selectedMessage = null;
            searchIndex = -1;
            isActive = false;

            displayedChats = new ArrayList<>();
            MainActivity.reloadPending = true;

            chatRepository = MainApplication.getDatabase(getActivity());

            // The host activity is kept in a static field and used as the context for the
            // typefaces, preferences and system services below.
            appContext = getActivity();
            keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);


            // The host must be a MainActivity. Any other host throws a ClassCastException, which
            // the outer catch prints, and the rest of the setup is skipped.
            headerBinding = (MainActivity) getActivity();

              toolbar = rootView.findViewById(R.id.default_toolbar);
              boldFont = AppUtils.getAvenirMediumTypeface(appContext);
              boldFont2 = AppUtils.getAvenirRomanTypeface(appContext);
              cachePrefs = appContext.getSharedPreferences("new_notif_settings", 0);
              ivStar = rootView.findViewById(R.id.iv_star);
              attachBar = rootView.findViewById(R.id.attach_bar);



            // The stored flag is compared to "true" ignoring case, so "TRUE" also shows the star
            // icon and attach bar. Any other value hides them both, and the matching result is
            // kept in isTyping.
            if (AppUtils.getStringFlag(appContext).equalsIgnoreCase("true")) {
                isTyping = true;
                ivStar.setVisibility(View.VISIBLE);
                attachBar.setVisibility(View.VISIBLE);

            } else {
                isTyping = false;
                ivStar.setVisibility(View.GONE);
                attachBar.setVisibility(View.GONE);
            }



             inputBarLayout2 = rootView.findViewById(R.id.input_bar_layout);
              ackLayout = rootView.findViewById(R.id.ack_layout);
              ackLayout.setVisibility(View.GONE);
              isListReady = true;
              isPinned = true;
              emptyLayout2 = rootView.findViewById(R.id.empty_layout);
              emptyLayout2.setVisibility(View.GONE);
              chatContentLayout = rootView.findViewById(R.id.chat_content_layout);
              chatContentLayout.setVisibility(View.GONE);
              bannerLayout = rootView.findViewById(R.id.banner_layout);
              bannerLayout.setVisibility(View.GONE);


              backgroundLayout = rootView.findViewById(R.id.chat_background_layout);
              backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
              chatItems = new ArrayList<>();
              selectedMessages = new ArrayList<>();
              chatsById = new HashMap<>();
              selectedIds = new ArrayList<>();
            // The arguments must carry "chatType". If they do not, the equals call below throws,
            // the outer catch prints it, and every view after this point keeps its inflated state.
            chatType = getArguments().getString("chatType");
            // Admin and client-message chats get no input bar, so the user cannot type in them.
            if (chatType.equals(ChatType.CHAT_ADMIN.toString())||chatType.equals(ChatType.CHAT_CLIENT_MESSAGES.toString())){

                inputBarLayout2.setVisibility(View.GONE);

            }

            // Group and channel chats keep the plain white background set above. Every other kind
            // gets the chat background drawable instead.
            if(chatType.equals(ChatType.CHAT_GROUP.toString()) || chatType.equals(ChatType.CHAT_CHANNEL.toString())){
                backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }else {

                backgroundLayout.setBackgroundResource(R.drawable.chatbackground);
            }



            preferences = getActivity().getSharedPreferences("mqttid", Context.MODE_PRIVATE);
            prefsEditor = preferences.edit();
            // Written with commit, so the flag is on disk before setup goes on.
            preferences.edit().putBoolean("sent_read", true).commit();

            // A failure finding or focusing the input box is printed here and does not stop the
            // rest of the setup.
            try {
                messageInput = rootView.findViewById(R.id.enter_text);

                messageInput.setCursorVisible(true);
                messageInput.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

             blockedNoticeText = rootView.findViewById(R.id.block_notice_text);
             iconView = rootView.findViewById(R.id.icon_view);
             attachmentLayout = rootView.findViewById(R.id.attachment_layout);
             emptyLayout = rootView.findViewById(R.id.empty_chat_layout);
             clearButton = rootView.findViewById(R.id.clear_button);
             bottomLayout = rootView.findViewById(R.id.bottomBarLayout);


            // "subscribeonce" defaults to true, so the MQTT service is started on the first run
            // only. Saving false afterwards skips the start on later views until that preference
            // is cleared.
            if (preferences.getBoolean("subscribeonce", true)) {
                MqttServiceController.start(appContext);
                preferences.edit().putBoolean("subscribeonce", false).commit();
            }


            // Without the device flag, the host shows its fragment container, hides the pager and
            // locks the drawer closed. With the flag set, a local broadcast asks listeners to
            // refresh the badge count.
            if (!AppUtils.isDeviceFlagSet(appContext)) {
                MainActivity.fragmentContainer.setVisibility(View.VISIBLE);
                MainActivity.pagerFrame.setVisibility(View.GONE);
                MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            } else {
                LocalBroadcastManager.getInstance(appContext)
                        .sendBroadcast(new Intent("refreshbadgecount"));
            }

            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

            // The "enter_send" preference defaults to false, and it picks which of the two IME
            // option values the input box uses.
            if (!defaultPrefs.getBoolean("enter_send", false)) {
                messageInput.setImeOptions(268435457);
            } else
                messageInput.setImeOptions(268435460); //turns enter to send

            if (isBlocked)
                bottomBar.setVisibility(View.GONE);

            if (isReadOnly) {
                firstMenuItem.setVisible(false);
                bottomBar.setVisibility(View.GONE);
                blockMenuItem.setVisible(false);
                bottomBar2.setVisibility(View.GONE);
            }


            if (!isHidden) {
                if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){

                }else {
                    if (hasBlockMenu) {
                        if (isBlocked3) {
                            bottomBar2.setVisibility(View.GONE);
                        }
                    }
                    if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                        bottomBar2.setVisibility(View.GONE);
                    }

                }

            } else if (isHidden && isBlocked3 && canPost) {
                bottomBar.setVisibility(View.GONE);
                bottomBar2.setVisibility(View.GONE);
            }

            // Email chats also lose the input bar, whatever the checks above decided.
            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())) {
                inputBarLayout2.setVisibility(View.GONE);
            }

        }catch (Exception e){

            e.printStackTrace();
        }

        return rootView;
    }


}
