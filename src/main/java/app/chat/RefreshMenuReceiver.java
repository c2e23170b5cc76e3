/*
 * On a refresh broadcast, invalidates the options menu and marks the chat last open in the chat
 * screen as read. It then reloads the chat list from the database, sorts it into the adapter,
 * updates the tab strip on the UI thread, and slides the tab container and back button back to
 * their resting position. Static state shared by ChatListFragment and ChatScreenActivity carries
 * the chat list and the open chat's id.
 */
package app.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;

import com.galsano.gwc.ChatScreenActivity;

import java.util.Collections;

/**
 * Broadcast receiver to refresh the ChatListFragment menu and UI.
 * <p>
 * Refreshes the menu, marks relevant chats as read, reloads chat list,
 * and animates the tab container and back button back into place.
 */
class RefreshMenuReceiver extends BroadcastReceiver {

    final ChatListFragment activity;

    RefreshMenuReceiver(ChatListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((Activity) ChatListFragment.context).invalidateOptionsMenu();
        }
        // Single and nearby chats are keyed by chatId; every other type, including a null
        // chatType, is keyed by chatId2.
        if (ChatScreenActivity.chatType != null && (ChatScreenActivity.chatType.equals(ChatType.CHAT_SINGLE.toString()) || ChatScreenActivity.chatType.equals(ChatType.CHAT_NEARBY.toString()))) {
            ChatListFragment.chatDatabase.markRead("0", ChatScreenActivity.chatId);
        } else {
            ChatListFragment.chatDatabase.markRead("0", ChatScreenActivity.chatId2);
        }
        if (ChatListFragment.chatList != null) {
            ChatListFragment.chatList.clear();
        }
        ChatListFragment.chatList = ChatListFragment.chatDatabase.loadChats();
        if (ChatListFragment.chatList != null) {
            // The reloaded chats are also appended to allChats; only chatList is then sorted by
            // descending chat id.
            ChatListFragment.allChats.addAll(ChatListFragment.chatList);
            Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
        }
        activity.chatAdapter.setItems(ChatListFragment.chatList);
        if (activity.getActivity() != null) {
            activity.getActivity().runOnUiThread(new RefreshMenuRunnable(this));
        }

        // A translation of 0 undoes the offsets that ScrollAnimationListener applies when it hides
        // these views on scroll.
        if (MainActivity.tabContainer != null && activity.backButton != null) {
            MainActivity.tabContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
            activity.backButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        }
    }
}
