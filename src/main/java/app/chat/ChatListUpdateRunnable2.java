/*
 * Applies one chat-list operation, named by the OPERATION extra, to the static chat state on
 * ChatListFragment and then has the fragment (reached as owner.owner) redraw. It returns without
 * work when the bundle or operation is missing, while a sync is running, and for
 * attachment-complete and ack operations. Each known operation has its own branch that reads the
 * static chatsById map and chatList, writes changed overviews back through
 * chatDatabase.updateChatOverview, re-sorts chatList by CHAT_ID_DESCENDING, and ends with
 * refreshUi, applyChatUpdate or a UI-thread adapter refresh. Branches are tried in order and each
 * returns, so at most one runs per instance, and an unknown operation changes nothing.
 */
package app.chat;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

class ChatListUpdateRunnable2 implements Runnable
{
    /**
     * Intent extras holding OPERATION plus keys used by particular operations, such as
     * PHONENUMBER, CHATID, TYPING_STATUS and a serialized "chatoverview"; may be null.
     */
    final Bundle extras;
    /**
     * Receiver whose owner field is the fragment that holds the adapter, the current chat and the
     * reload and refresh methods called below.
     */
    final MessageArrivedReceiver owner;

    ChatListUpdateRunnable2(MessageArrivedReceiver receiver, Bundle bundle)
    {
        owner = receiver;
        extras = bundle;
    }

    @Override
    public void run()
    {
        String operation = null;
        // A null bundle and a bundle without OPERATION are both treated as nothing to do.
        if (extras != null)
        {
            operation = extras.getString(ExtraKey.OPERATION.toString());
        }
        if (operation == null)
        {
            return;
        }
        // While ChatListFragment reports a sync in progress the operation is dropped, not kept, so
        // its change shows only after a later reload.
        if (ChatListFragment.isSyncing)
        {
            return;
        }
        // Attachment download or upload completion and message acks are ignored in the list.
        if (operation.equals(MessageAction.ATTACHMENT_DOWNLOAD_COMPLETE.toString()) || operation.equals(MessageAction.ATTACHMENT_UPLOAD_COMPLETE.toString()) || operation.equals(MessageAction.MESSAGE_ACK.toString()))
        {
            return;
        }
        // Chats cleared or deleted elsewhere: the whole list is read again, without putting the last
        // chat that arrived back on top with its old text.
        if (operation.equals(MessageAction.REFRESH_ADAPTER.toString()))
        {
            owner.owner.currentChat = null;
            owner.owner.reloadChats();
            owner.owner.refreshUi();
            return;
        }
        // Walks every stored contact and, for each one that already has a chat in chatsById,
        // copies picture, name, status and online flag into that chat and saves it; contacts with
        // no chat are skipped.
        if (operation.equals(MessageAction.UPDATE_RECOMENDEDCONTACT.toString()))
        {
            if (ChatListFragment.chatDatabase != null)
            {
                List<ContactData> list = ChatListFragment.chatDatabase.getContactList();
                int i = 0;
                while (list != null && i < list.size())
                {
                    String number = list.get(i).getId();
                    ChatOverview chat = ChatListFragment.chatsById.get(number);
                    ContactData contact = list.get(i);
                    if (chat != null && contact != null)
                    {
                        chat.setProfilePic(contact.getProfilePic());
                        // A showProfilePic value of "off", in any case, replaces the picture just
                        // set with null, so the row shows none.
                        if (contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off"))
                        {
                            chat.setProfilePic(null);
                        }
                        // Recommended contacts are labelled with their full phone number rather
                        // than a name, except coworker invites, which keep getName(); a
                        // recommended coworker invite therefore still shows its name.
                        String name = contact.getContactStatus().equals(ContactStatus.RECOMMENDED.toString()) ? AppUtils.buildFullPhoneNumber(contact) : contact.getName();
                        if (contact.isCoworkerInvite())
                        {
                            name = contact.getName();
                        }
                        chat.setContactName(name);
                        chat.setContactStatus(contact.getContactStatus());
                        chat.setIsOnline(contact.isOnline());
                        ChatHelper.log("Got update ", "Updated Number======" + number);
                        ChatListFragment.chatDatabase.updateChatOverview(chat);
                    }
                    i++;
                }
                try
                {
                    // The adapter refresh is posted to the UI thread; if getActivity() yields null
                    // the exception is caught and printed, and the database updates above still
                    // stand.
                    owner.owner.getActivity().runOnUiThread(new AdapterRefreshRunnable(this));
                    return;
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            return;
        }
        // With no serialized overview the whole list is reloaded after clearing currentChat; with
        // one, only that chat is set through setSingleChat. Either way the UI is refreshed, and
        // any exception from the cast or the calls is printed and swallowed.
        if (operation.equals(MessageAction.ADD_TEXT_MSG_CHATLIST.toString()))
        {
            try
            {
                ChatOverview overview = (ChatOverview) extras.getSerializable("chatoverview");
                if (overview == null)
                {
                    owner.owner.currentChat = null;
                    owner.owner.reloadChats();
                } else
                {
                    owner.owner.setSingleChat(overview);
                }
                owner.owner.refreshUi();
                return;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            return;
        }
        // Refreshes the chat keyed by PHONENUMBER from the first source that fits: its contact
        // record, else data picked by the chat's type (admin, client messages, group), else a
        // group found through CHATID. A number with no entry in chatsById does nothing.
        if (operation.equals(MessageAction.REFRESH.toString()))
        {
            String number = extras.getString(ExtraKey.PHONENUMBER.toString());
            ChatOverview chat = ChatListFragment.chatsById.get(number);
            if (chat != null)
            {
                ContactData contact = ChatListFragment.chatDatabase.getContact(number);
                if (contact != null)
                {
                    chat.setProfilePic(contact.getProfilePic());
                    if (contact.getShowProfilePic() != null && contact.getShowProfilePic().equalsIgnoreCase("off"))
                    {
                        chat.setProfilePic(null);
                    }
                    String name = contact.getContactStatus().equals(ContactStatus.RECOMMENDED.toString()) ? AppUtils.buildFullPhoneNumber(contact) : contact.getName();
                    // Same naming rule as the bulk update: coworker invites keep their name, other
                    // recommended contacts show the full number.
                    chat.setContactName(contact.isCoworkerInvite() ? contact.getName() : name);
                    // Unlike the bulk update, this path also sets the display name, to the
                    // contact's member id.
                    chat.setDisplayName(contact.getMemberId());
                    chat.setContactStatus(contact.getContactStatus());
                    chat.setIsOnline(contact.isOnline());
                    ChatListFragment.chatDatabase.updateChatOverview(chat);
                    // chatList may not be built yet, hence the check; sorting keeps it in
                    // descending chat-id order after the change.
                    if (ChatListFragment.chatList != null)
                    {
                        Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
                    }
                    owner.owner.refreshUi();
                } else
                if (chat.getChat() != null)
                {
                    String chatType = chat.getChat().getChatType();
                    if (chatType != null)
                    {
                        // Admin chats take their picture from the admin message record's status
                        // text and their name from its name; status is blanked and online forced
                        // off.
                        if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()))
                        {
                            String broadcastNames = chat.getChat().getBroadcastNames();
                            ContactData adminMessage = ChatListFragment.chatDatabase.getAdminMessage(number, broadcastNames);
                            if (adminMessage != null)
                            {
                                chat.setProfilePic(adminMessage.getStatusText());
                                chat.setContactName(adminMessage.getName());
                                chat.setContactStatus("");
                                chat.setIsOnline(false);
                                if (ChatListFragment.chatList != null)
                                {
                                    Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
                                }
                                ChatListFragment.chatDatabase.updateChatOverview(chat);
                                owner.owner.chatAdapter.refresh();
                            }
                        } else
                        if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()))
                        {
                            // Client-message chats are labelled from their latest message, whose
                            // broadcastNames supplies the picture and broadcastUids the name; with
                            // no message the chat is left as it is.
                            ChatData latestMessage = ChatListFragment.chatDatabase.getLatestMessage(number, null);
                            if (latestMessage == null)
                            {
                                return;
                            }
                            String picture = latestMessage.getBroadcastNames();
                            // Spaces become %20, e.g. "a b.png" gives "a%20b.png"; a null picture
                            // passes through unchanged.
                            chat.setProfilePic(picture != null ? picture.replace(" ", "%20") : picture);
                            chat.setContactName(latestMessage.getBroadcastUids());
                            chat.setContactStatus("");
                            chat.setIsOnline(false);
                            if (ChatListFragment.chatList != null)
                            {
                                Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
                            }
                            ChatListFragment.chatDatabase.updateChatOverview(chat);
                            // refreshUi is skipped once the fragment is detached and getActivity()
                            // is null, though the database update above has already been made.
                            if (owner.owner.getActivity() != null)
                            {
                                owner.owner.refreshUi();
                            }
                        } else
                        if (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
                        {
                            // Group chats change only when a latest message and an absolute http
                            // or https icon URL both exist; otherwise nothing is updated or
                            // redrawn.
                            ChatData latestMessage = ChatListFragment.chatDatabase.getLatestMessage(number, null);
                            if (latestMessage != null)
                            {
                                String iconUrl = ChatListFragment.chatDatabase.getGroupIconUrl(number);
                                if (iconUrl != null && !TextUtils.isEmpty(iconUrl)
                                        && (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")))
                                {
                                    String encodedUrl = iconUrl.replace(" ", "%20");
                                    chat.setChat(latestMessage);
                                    chat.setProfilePic(encodedUrl);
                                    if (ChatListFragment.chatList != null)
                                    {
                                        Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
                                    }
                                    ChatListFragment.chatDatabase.updateChatOverview(chat);
                                    if (owner.owner.getActivity() != null)
                                    {
                                        owner.owner.refreshUi();
                                    }
                                }
                            }
                        }
                    }
                } else
                {
                    // Chat with no ChatData: CHATID is read (0 when absent, as Bundle.getLong
                    // returns), and only a group chat record with stored group data fills the
                    // overview.
                    long chatId = extras.getLong(ExtraKey.CHATID.toString());
                    ChatData groupChat = ChatListFragment.chatDatabase.getChatById(chatId);
                    if (groupChat != null && groupChat.getChatType() != null && groupChat.getChatType().equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
                    {
                        GroupData groupData = ChatListFragment.chatDatabase.getGroupData(number);
                        if (groupData != null)
                        {
                            chat.setProfilePic(groupData.getGroupIcon());
                            chat.setContactName(groupData.getGroupName());
                            chat.setContactStatus(groupChat.getMessage());
                            chat.setIsOnline(false);
                            chat.setChat(groupChat);
                            chat.setIsTyping(false);
                            // The broadcast flag is worked out from the chat's contact uid and the
                            // chat type just set, so setChat must run before this line.
                            chat.setIsBroadcast(ChatListFragment.chatDatabase.isBroadcastChat(chat.getChatContactUid(), chat.getChat().getChatType()));
                            ChatListFragment.chatDatabase.updateChatOverview(chat);
                            if (ChatListFragment.chatList != null)
                            {
                                Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
                            }
                            if (owner.owner.getActivity() != null)
                            {
                                owner.owner.refreshUi();
                                return;
                            }
                        }
                    }
                }
            }
            return;
        }
        // The typing flag is set only when TYPING_STATUS equals "typing..." ignoring case, and any
        // other value clears it; numbers with no chat are ignored.
        if (operation.equals(MessageAction.MESSAGE_TYPING.toString()))
        {
            String number = extras.getString(ExtraKey.PHONENUMBER.toString());
            String typingStatus = extras.getString(ExtraKey.TYPING_STATUS.toString());
            ChatOverview chat = ChatListFragment.chatsById.get(number);
            if (chat == null)
            {
                return;
            }
            if (ChatListFragment.chatList != null)
            {
                Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
            }
            if (typingStatus.equalsIgnoreCase("typing..."))
            {
                chat.setIsTyping(true);
            } else
            {
                chat.setIsTyping(false);
            }
            if (ChatListFragment.chatList != null)
            {
                Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
            }
            // applyChatUpdate receives the changed chat together with the re-sorted shared list.
            owner.owner.applyChatUpdate(chat, ChatListFragment.chatList);
            return;
        }
        // Online status changes leave the list untouched.
        if (operation.equals(MessageAction.ONLINE_STATUS.toString()))
        {
            return;
        }
        // In-place update happens only when the overview's contact already has a chat and its name
        // matches the top row of chatList; e.g. a new message for the chat already on top copies
        // id, draft, sort key, date, unread count and subtitle into it. Any other case, an empty
        // list included, reloads all chats.
        if (operation.equals(MessageAction.ADD_TEXT_MSG.toString()) || operation.equals(MessageAction.ADD_ATTACHMENT_MSG.toString()))
        {
            ChatOverview overview = (ChatOverview) extras.getSerializable("chatoverview");
            // CHATID defaults to 0 when the extra is absent.
            long chatId = extras.getLong(ExtraKey.CHATID.toString());
            if (overview == null)
            {
                return;
            }
            ChatOverview chat = ChatListFragment.chatsById.get(overview.getContactNumber());
            if (overview != null && ChatListFragment.chatList != null && ChatListFragment.chatList.size() > 0 && chat != null && overview.getContactName().equals(ChatListFragment.chatList.get(0).getContactName()))
            {
                chat.setChatId(chatId);
                chat.setDraftText(overview.getDraftText());
                chat.setSortKey(overview.getSortKey());
                chat.setDate(overview.getDate());
                chat.setUnreadCount(overview.getUnreadCount());
                chat.setSubtitle(overview.getSubtitle());
                Collections.sort(ChatListFragment.chatList, ChatOverview.CHAT_ID_DESCENDING);
                owner.owner.applyChatUpdate(chat, ChatListFragment.chatList);
                return;
            } else
            {
                owner.owner.reloadChats();
                return;
            }
        }
        // Only a PHONENUMBER of "eventdelete" acts, removing the event whose id is CHATID as a
        // string, e.g. 42 becomes "42"; nothing is redrawn.
        if (operation.equals(MessageAction.EVENTUPDATE.toString()))
        {
            long chatId = extras.getLong(ExtraKey.CHATID.toString());
            String number = extras.getString(ExtraKey.PHONENUMBER.toString());
            if (number != null && number.equals("eventdelete"))
            {
                ChatListFragment.chatDatabase.removeEvent("" + chatId);
            }
            return;
        }
        // UPDATE_CHATLIST posts an adapter refresh to the UI thread and is skipped while the
        // fragment has no activity.
        if (operation.equals(MessageAction.UPDATE_CHATLIST.toString()) && owner.owner.getActivity() != null)
        {
            owner.owner.getActivity().runOnUiThread(new ChatListRefreshRunnable(this));
        }
    }
}
