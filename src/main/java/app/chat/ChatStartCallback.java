/*
 * On success, loads the group with the stored id and starts a DeleteChatTask for it on a new
 * ChatListFragment instance; a failure does nothing.
 */
package app.chat;

final class ChatStartCallback implements ResultCallback {

    private final String groupId;

    ChatStartCallback(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void onSuccess() {

        final GroupData group = ChatListFragment.chatDatabase.getGroup(groupId);
        (new ChatListFragment()).new DeleteChatTask(group).execute();
    }

    @Override
    public void onFailure() {

    }
}
