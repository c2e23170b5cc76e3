package app.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.groupchat.GroupMemberDetails;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A group's info screen ("groupId" extra): picture, name (tap to rename), mute with a timer, shared
 * pictures, the members (tap to chat; long press for actions; the admin may remove members or make
 * one admin), add members, clear the chat, and a message to the whole group.
 */
public class GroupChatActivity2 extends BaseActivity {

    private static final int MENU_REFRESH = 1, MENU_MUTE = 2;

    Context context;
    ChatRepo chatRepo;
    MessageDialog notifier;
    ActionBar actionBar;
    String groupId, chatId, countryCode, selectedUserId, groupMessage;
    HashMap<String, String> groupInfo;
    TextView titleView, initialsView, muteUntilView;
    ImageView avatarView, muteIcon;
    ImageView twoHourOption, eightHourOption, weekOption, yearOption;
    boolean hasIcon, hasPendingAvatar, muted, isAdmin;
    MuteState muteState = new MuteState();
    GroupMemberDetails selectedMember;
    int selectedPosition;
    private LinearLayout membersLayout, mediaLayout;
    private EditText messageInput;
    private GroupInfoReceiver infoReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        groupId = getIntent().getStringExtra("groupId");
        if (groupId == null) {
            // Opened from a menu without a group: start a new one instead.
            startActivity(new Intent(this, GroupChatActivity.class));
            finish();
            return;
        }
        chatId = groupId;
        chatRepo = new ChatRepo(MainApplication.getDatabase(this));
        notifier = new MessageDialog(this);
        countryCode = ChatHelper.getCountryCode(this);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(AppUtils.getStringResource(this, R.string.group_info));
        }
        titleView = (TextView) findViewById(R.id.group_info_title);
        avatarView = (ImageView) findViewById(R.id.group_info_avatar);
        initialsView = (TextView) findViewById(R.id.group_info_initials);
        muteIcon = (ImageView) findViewById(R.id.group_info_mute_icon);
        muteUntilView = (TextView) findViewById(R.id.group_info_mute_until);
        membersLayout = (LinearLayout) findViewById(R.id.group_info_members);
        mediaLayout = (LinearLayout) findViewById(R.id.group_info_media);
        messageInput = (EditText) findViewById(R.id.group_info_message_input);

        titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRenameDialog();
            }
        });
        findViewById(R.id.group_info_mute_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (muteState.isMuted()) {
                    Dialog dialog = buttonDialog(AppUtils.getStringResource(context, R.string.res_mute_channel_string));
                    addButton(dialog, "Unmute", new ResetOnClickListener(GroupChatActivity2.this, dialog));
                    addButton(dialog, "Change", new ShowOnClickListener(GroupChatActivity2.this, dialog));
                    addButton(dialog, AppUtils.getStringResource(context, R.string.cancel), new DismissOnClickListener(GroupChatActivity2.this, dialog));
                    dialog.show();
                } else {
                    showMuteDialog();
                }
            }
        });
        // the group's own tone, vibration, light and popup, as the channel info screen opens them for a channel
        findViewById(R.id.group_info_custom_notifications).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(context, NotificationSettingsActivity.class)
                        .putExtra("chatType", ChatType.CHAT_GROUP.toString()).putExtra("contactNumber", groupId));
            }
        });
        findViewById(R.id.group_info_clear_chat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dialog dialog = buttonDialog("Clear all messages of this group?");
                addButton(dialog, AppUtils.getStringResource(context, R.string.ok), new ClearChatOnClickListener(GroupChatActivity2.this, dialog, false));
                addButton(dialog, AppUtils.getStringResource(context, R.string.cancel), new ClearChatOnClickListener(GroupChatActivity2.this, dialog, true));
                dialog.show();
            }
        });
        findViewById(R.id.group_info_add_members).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupCreateActivity.class);
                intent.putExtra("groupname", groupInfo != null && groupInfo.size() > 0 ? groupInfo.get("GroupName") : "");
                intent.putExtra("groupid", groupId);
                intent.putExtra("update_contacts", groupInfo != null && groupInfo.size() > 0 ? groupInfo.get("GroupContactNos") : "");
                startActivity(intent);
            }
        });
        findViewById(R.id.group_info_send).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                groupMessage = messageInput.getText().toString().trim();
                if (groupMessage.length() == 0) {
                    return;
                }
                Dialog dialog = buttonDialog("Send this message to all members?");
                addButton(dialog, AppUtils.getStringResource(context, R.string.ok), new SendGroupOnClickListener(GroupChatActivity2.this, dialog));
                addButton(dialog, AppUtils.getStringResource(context, R.string.cancel), new DismissOnClickListener(GroupChatActivity2.this, dialog));
                dialog.show();
            }
        });

        infoReceiver = new GroupInfoReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(infoReceiver,
                new IntentFilter("com.galsano.gwc.service.messagearrived"));
        loadGroup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (chatRepo != null) {
            reloadMembers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(infoReceiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_REFRESH, Menu.NONE, "Refresh");
        menu.add(Menu.NONE, MENU_MUTE, Menu.NONE, AppUtils.getStringResource(this, R.string.res_mute_channel_string));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_REFRESH:
                new ConfirmationDialog(this, "Refresh", "Load the group again from the server?",
                        AppUtils.getStringResource(this, R.string.ok), AppUtils.getStringResource(this, R.string.cancel),
                        new RetryOnConnectCallback(this)).show();
                return true;
            case MENU_MUTE:
                new ConfirmationDialog(this, AppUtils.getStringResource(this, R.string.res_mute_channel_string),
                        muted ? "Turn notifications on?" : "Turn notifications off?",
                        AppUtils.getStringResource(this, R.string.ok), AppUtils.getStringResource(this, R.string.cancel),
                        new ToggleTitleCallback(this)).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reads the stored group and draws the whole screen from it. */
    private void loadGroup() {
        groupInfo = chatRepo.loadGroupInfo(groupId);
        if (groupInfo == null || groupInfo.size() < 1) {
            return;
        }
        String name = groupInfo.get("GroupName");
        titleView.setText(name);
        String icon = groupInfo.get("GroupIcon");
        hasIcon = icon != null && !TextUtils.isEmpty(icon);
        MainApplication.setInitialsAvatar(icon, avatarView, 200, 200, initialsView, name, 2, true);
        String creator = groupInfo.get("GroupCreatedBy");
        String me = ChatHelper.getMasterContact(this);
        isAdmin = creator != null && me != null && creator.endsWith("/" + me);
        muted = "true".equals(groupInfo.get("IsMuted"));
        GroupData group = chatRepo.db.getGroup(groupId);
        muteState.setMuted(muted);
        muteState.setMuteDuration(groupInfo.get("muteSelected"));
        muteIcon.setImageResource(muted ? 2130839973 : 2130839971);
        showMembers(group);
        showSharedMedia();
    }

    /** One row per member from the stored member lists; the creator is the admin. */
    private void showMembers(GroupData group) {
        membersLayout.removeAllViews();
        if (group == null || group.getContactNos() == null) {
            return;
        }
        String me = ChatHelper.getMasterContact(this);
        String creator = group.getCreatedBy() == null ? "" : group.getCreatedBy();
        String[] numbers = group.getContactNos().split(",");
        ViewBinder binder = new ViewBinder(this);
        for (int i = 0; i < numbers.length; i++) {
            String number = numbers[i].trim();
            if (number.length() == 0) {
                continue;
            }
            ContactData contact = chatRepo.db.getContactByNumber(number);
            boolean isMe = number.equals(me);
            String name = isMe ? "You" : chatRepo.db.getDisplayName2(number);
            if (name == null || TextUtils.isEmpty(name)) {
                name = number;
            }
            GroupMemberDetails member = new GroupMemberDetails(number, name, creator.endsWith("/" + number), number,
                    "", contact != null ? contact.getProfilePic() : "", false, contact == null);
            membersLayout.addView(binder.bind(member, i, contact, isMe));
        }
    }

    /** Up to five of the group's pictures; a tap opens the picture viewer. */
    private void showSharedMedia() {
        mediaLayout.removeAllViews();
        List<String> ids = chatRepo.db.getImageMessageIds(groupId);
        for (int i = 0; i < ids.size() && i < 5; i++) {
            ChatData msg = chatRepo.db.getMessageByMqttId(Long.valueOf(ids.get(i)));
            if (msg == null) {
                continue;
            }
            String path = ChatHelper.getMediaRootPath(this) + (msg.isCompose() ? "/Media/Images/Sent/" : "/Media/Images/")
                    + msg.getMessage();
            View thumb = LayoutInflater.from(this).inflate(R.layout.thumbnail_item, mediaLayout, false);
            ImageView image = (ImageView) thumb.findViewById(R.id.item_shared_media);
            Glide.with(getApplicationContext()).load(new File(path)).centerCrop().into(image);
            image.setOnClickListener(new OpenMediaListener(this, ids.get(i)));
            mediaLayout.addView(thumb);
        }
    }

    void reloadMembers() {
        loadGroup();
    }

    /** Fetches the group again from the server, then redraws. */
    void refreshGroup() {
        new GroupInfoFetchTask(this, groupId, false) {
            @Override
            protected void onPostExecute(Boolean result) {
                loadGroup();
            }
        }.execute();
    }

    /** Renames the group on the server and here. */
    void setGroupName(final String name) {
        final GroupData group = chatRepo.db.getGroup(groupId);
        if (group != null) {
            chatRepo.db.saveGroup(new GroupData(group.getGroupId(), name, group.getGroupIcon(), group.getImeiNos(),
                    group.getContactNames(), group.getContactNos(), group.getCreated(), group.getJoined(),
                    group.getCreatedBy(), group.getBlocked(), group.getWallpaper(), group.getCreatedDate(), group.isMuted()));
        }
        titleView.setText(name);
        postGroupChange("UpdateGroupName", "GroupName", name, false);
    }

    void removeMember(String groupId, GroupMemberDetails member) {
        postGroupChange("RemoveContactFromGroup", "ContactNo", member.getUserId(), true);
    }

    void promoteMember(String userId, GroupMemberDetails member) {
        postGroupChange("MakeGroupAdmin", "ContactNo", userId, true);
    }

    /** Posts one admin change of this group; with refetch, a "success" reply reloads the group. */
    private void postGroupChange(final String method, final String key, final String value, final boolean refetch) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    JSONObject request = new JSONObject();
                    request.put("AdminIMEINo", ChatHelper.getImei(context));
                    request.put("AdminMobileNo", ChatHelper.getMasterContact(context));
                    request.put("GroupId", groupId);
                    request.put(key, value);
                    return ChatHelper.postJsonToService(request, method);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                boolean ok = false;
                try {
                    ok = result != null && new JSONObject(result).optString("status").equalsIgnoreCase("success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!ok) {
                    notifier.show(AppUtils.getStringResource(context, 2131166273));
                } else if (refetch) {
                    refreshGroup();
                }
            }
        }.execute();
    }

    /** Opens the one-to-one chat with a member. */
    void startChatWithUser(String userId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("contactNumber", userId);
        intent.putExtra("contactName", chatRepo.db.getDisplayName2(userId));
        intent.putExtra("chatType", ChatType.CHAT_SINGLE.toString());
        startActivity(intent);
        finish();
    }

    /** Stores a text message to the group and publishes it to the group's topic. */
    static void sendGroupMessage(GroupChatActivity2 activity, String text, String caption, boolean showInChat) {
        if (text == null || TextUtils.isEmpty(text)) {
            return;
        }
        ChatDatabase db = activity.chatRepo.db;
        ChatData chat = new ChatData(System.currentTimeMillis(), activity.groupId, text, DateUtils.currentIsoMinute(),
                ChatType.CHAT_GROUP.toString(), MessageType.TEXT.toString(), 1, 1, 0, 0, 0L,
                MessageStatus.SENT.toString(), "", "", "", 0L);
        if (caption != null && !TextUtils.isEmpty(caption)) {
            chat.setCaption(caption);
        }
        long id = db.insertMessage(chat);
        chat.setId(id);
        db.insertChatOverview(ChatHelper.buildChatListItem(chat, db));
        ChatHelper.sendChatMessage(activity, chat);
        if (showInChat) {
            AppUtils.broadcastChatMessage(activity, activity.groupId, id, chat, MessageAction.ADD_TEXT_MSG);
        }
    }

    void clearInput() {
        messageInput.setText("");
        groupMessage = null;
    }

    /** Unmutes the group here and in storage. */
    void resetMute() {
        chatRepo.setMute(chatId, "", false, "");
        muted = false;
        muteState.setMuted(false);
        muteState.setMuteDuration("");
        muteState.setMuteUntil("");
        muteIcon.setImageResource(2130839971);
        muteUntilView.setVisibility(View.GONE);
    }

    /** The mute-length dialog; the stored length, or two hours, is preselected. */
    void showMuteDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mute_group);
        twoHourOption = (ImageView) dialog.findViewById(R.id.checkbox_two_hour_group);
        eightHourOption = (ImageView) dialog.findViewById(R.id.checkbox_eight_hour_group);
        weekOption = (ImageView) dialog.findViewById(R.id.checkbox_one_week_group);
        yearOption = (ImageView) dialog.findViewById(R.id.checkbox_one_year_group);
        selectMuteOption(muteState.isMuted() && muteState.getMuteDuration() != null ? muteState.getMuteDuration() : "2");
        dialog.findViewById(R.id.two_hour_group).setOnClickListener(new MuteOptionClick("2"));
        dialog.findViewById(R.id.eight_hour_group).setOnClickListener(new MuteOptionClick("8"));
        dialog.findViewById(R.id.one_week_group).setOnClickListener(new MuteOptionClick("week"));
        dialog.findViewById(R.id.one_year_group).setOnClickListener(new MuteOptionClick("year"));
        dialog.findViewById(R.id.cancel_button).setOnClickListener(new DismissOnClickListener(this, dialog));
        dialog.findViewById(R.id.clear_button).setOnClickListener(new MuteDurationOnClickListener(this, dialog));
        dialog.show();
    }

    private void selectMuteOption(String option) {
        twoHourOption.setSelected(option.equals("2"));
        eightHourOption.setSelected(option.equals("8"));
        weekOption.setSelected(option.equals("week"));
        yearOption.setSelected(option.equals("year"));
    }

    private class MuteOptionClick implements View.OnClickListener {
        final String option;

        MuteOptionClick(String option) {
            this.option = option;
        }

        public void onClick(View v) {
            selectMuteOption(option);
        }
    }

    private void showRenameDialog() {
        final Dialog dialog = buttonDialog("Group name");
        final EditText input = new EditText(this);
        input.setText(titleView.getText());
        ((LinearLayout) dialog.findViewById(android.R.id.content).getTag()).addView(input, 1);
        addButton(dialog, AppUtils.getStringResource(context, R.string.ok), new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                String name = input.getText().toString().trim();
                if (name.length() > 0) {
                    new ConfirmationDialog(context, "Group name", "Rename the group to \"" + name + "\"?",
                            AppUtils.getStringResource(context, R.string.ok), AppUtils.getStringResource(context, R.string.cancel),
                            new GroupCreatedCallback(GroupChatActivity2.this, name)).show();
                }
            }
        });
        addButton(dialog, AppUtils.getStringResource(context, R.string.cancel), new DismissOnClickListener(this, dialog));
        dialog.show();
    }

    /** The actions on one member: chat, profile, call; the admin may also make admin or remove. */
    private void showMemberDialog(final GroupMemberDetails member, int position, ContactData contact, ViewBinder binder) {
        final Dialog dialog = buttonDialog(member.getDisplayName());
        addButton(dialog, "Message", new OpenChatOnClickListener(this, dialog, member));
        if (contact != null) {
            addButton(dialog, "View", new ContactActionOnClickListener(this, dialog, member, position, contact));
            addButton(dialog, "Call", new CallContactOnClickListener(this, dialog, contact));
        }
        if (isAdmin && !member.isAdmin()) {
            addButton(dialog, "Make admin", new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    new ConfirmationDialog(context, "Admin", "Make " + member.getDisplayName() + " the group admin?",
                            AppUtils.getStringResource(context, R.string.ok), AppUtils.getStringResource(context, R.string.cancel),
                            new MemberActionCallback(GroupChatActivity2.this, member.getUserId(), member)).show();
                }
            });
            final MemberClickListener remove = new MemberClickListener(binder, false, false, member.getUserId(), member);
            addButton(dialog, "Remove", new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    remove.onClick(v);
                }
            });
        }
        addButton(dialog, AppUtils.getStringResource(context, R.string.cancel), new DismissOnClickListener(this, dialog));
        dialog.show();
    }

    /** A plain dialog: a message line, then the buttons added with addButton. */
    private Dialog buttonDialog(String message) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setText(message);
        box.addView(text);
        dialog.setContentView(box);
        dialog.findViewById(android.R.id.content).setTag(box);
        return dialog;
    }

    private void addButton(Dialog dialog, String label, View.OnClickListener listener) {
        TextView button = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(0, pad, 0, pad);
        button.setText(label);
        button.setOnClickListener(listener);
        ((LinearLayout) dialog.findViewById(android.R.id.content).getTag()).addView(button);
    }

    /** The group's stored state, as this screen reads and changes it. */
    static class ChatRepo {
        final ChatDatabase db;

        ChatRepo(ChatDatabase db) {
            this.db = db;
        }

        HashMap<String, String> loadGroupInfo(String groupId) {
            return db.getGroupDetails(groupId);
        }

        /** The chat list shows the group under its stored name. */
        void updateGroupStatus(String groupId) {
            db.updateBroadcastNames(groupId, db.getGroupName(groupId));
        }

        void setMute(String groupId, String until, boolean muted, String duration) {
            db.updateGroupMute(groupId, until, muted, duration);
        }

        void setChatCleared(String groupId, boolean cleared) {
            if (cleared) {
                db.clearChatHistory(groupId);
            }
        }
    }

    /** The mute as shown: on or off, the chosen length, its end, and whether the icon shows it. */
    static class MuteState {
        private boolean muted, muteIconVisible;
        private String muteDuration, muteUntil;

        boolean isMuted() {
            return muted;
        }

        void setMuted(boolean muted) {
            this.muted = muted;
        }

        String getMuteDuration() {
            return muteDuration;
        }

        void setMuteDuration(String muteDuration) {
            this.muteDuration = muteDuration;
        }

        void setMuteUntil(String muteUntil) {
            this.muteUntil = muteUntil;
        }

        void setMuteIconVisible(boolean visible) {
            this.muteIconVisible = visible;
        }
    }

    /** Builds the row of one member. */
    static class ViewBinder {
        final GroupChatActivity2 activity;

        ViewBinder(GroupChatActivity2 activity) {
            this.activity = activity;
        }

        View bind(final GroupMemberDetails member, final int position, final ContactData contact, boolean isMe) {
            View row = LayoutInflater.from(activity).inflate(R.layout.group_member_row, null);
            ViewHolder holder = new ViewHolder();
            holder.avatar = (ImageView) row.findViewById(R.id.member_avatar);
            holder.progressBar = (ProgressBar) row.findViewById(R.id.member_progress);
            ((TextView) row.findViewById(R.id.member_name)).setText(member.getDisplayName());
            row.findViewById(R.id.member_admin).setVisibility(member.isAdmin() ? View.VISIBLE : View.GONE);
            View remove = row.findViewById(R.id.member_remove);
            if (activity.isAdmin && !isMe) {
                remove.setOnClickListener(new MemberLongClickListener(this, member));
            } else {
                remove.setVisibility(View.GONE);
            }
            String picture = member.getAvatarUrl();
            if (picture != null && !TextUtils.isEmpty(picture)) {
                Glide.with(activity).load(picture).asBitmap().listener(new ImageLoadListenerImpl(this, holder))
                        .into(holder.avatar);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            row.setOnClickListener(new MemberClickListener(this, isMe, true, member.getUserId(), member));
            if (!isMe) {
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        activity.showMemberDialog(member, position, contact, ViewBinder.this);
                        return true;
                    }
                });
            }
            return row;
        }
    }

    static class ViewHolder {
        ImageView avatar;
        ProgressBar progressBar;
    }
}
