/*
 * On success, deletes the stored chat for one number, inserts a fresh one, then broadcasts
 * ADD_TEXT_MSG_CHATLIST with a null overview; failure does nothing.
 */
package app.chat;

class RecreateChatCallback
    implements ResultCallback
{

    final String number;
    final ChatListFragment fragment;

    RecreateChatCallback(ChatListFragment chatListFragment, String s)
    {
        fragment = chatListFragment;
        number = s;
    }

    @Override
    public void onFailure()
    {
    }

    @Override
    public void onSuccess()
    {
        ChatListFragment.chatDatabase.removeChatByNumber(number);
        ChatListFragment.chatDatabase.insertChat(number);
        AppUtils.broadcastChatOverview(ChatListFragment.context, "", 1L, (ChatOverview) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
    }
}
