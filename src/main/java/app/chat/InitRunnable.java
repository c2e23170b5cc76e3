package app.chat;

/**
 * Runnable to initialize ChatListFragment content.
 */
class InitRunnable implements Runnable {

    final ChatListFragment activity;

    InitRunnable(ChatListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Preferences are migrated before chats reload, and the receivers are registered only
        // after reloadChats.
        ChatListFragment.isActive = true;
        ChatHelper.migrateLegacyPrefs(ChatListFragment.context);
        activity.finishOnExit = false;
        // Null if the fragment is not attached when this runs.
        activity.fragmentContext = activity.getActivity();
        activity.reloadChats();
        activity.registerBroadcastReceivers();
    }
}
