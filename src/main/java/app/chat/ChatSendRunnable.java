/*
 * Runs on behalf of an FtpConnectService and does one of two jobs. When
 * ForwardTabPager.serviceStarted is set, it resends stored messages by id. Otherwise it fans the
 * intent's "chatdata" message out to the broadcast topics: it stores a copy and a chat-list entry
 * for each topic, then sends once through ChatHelper.sendToTopics. An exception prints its stack
 * trace and abandons the rest of that branch.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.ForwardTabPager;

import java.util.ArrayList;

class ChatSendRunnable implements Runnable
{
    final FtpConnectService host;

    final Intent intent;

    @Override
    public void run()
    {
        System.gc();
        Runtime.getRuntime().gc();
        if(ForwardTabPager.serviceStarted)
        {
            try
            {
                // Ids are strings parsed with Long.parseLong, so a non-numeric id throws and skips
                // every id after it.
                ArrayList<String> mods = ForwardTabPager.forwardMsgIds;
                for (int i = 0; i < mods.size(); i++)
                {
                    ChatData chatData = host.db.getChatById(Long.parseLong(mods.get(i)));
                    host.sendForwardedMessages(chatData);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                ChatData chatData = (ChatData) intent.getSerializableExtra("chatdata");
                // After deduplication, each topic gets exactly one local copy and chat-list entry.
                ArrayList<ChatTopic> topics = host.dedupeTopics(ChatScreenActivity.broadcastTopics);
                for (int i = 0; i < topics.size(); i++)
                {
                    // Each copy is keyed by the topic's own message id, is typed CHAT_SINGLE and
                    // starts with status SENT.
                    ChatData topicChat = new ChatData(Long.parseLong(topics.get(i).getMessageId()),
                            topics.get(i).getTopicId(), chatData.getMessage(), chatData.getDate(),
                            ChatType.CHAT_SINGLE.toString(), chatData.getMediaType(), 1, 1, 0,
                            0, chatData.getMediaSize(), MessageStatus.SENT.toString(),
                            ChatScreenActivity.contactName, ChatScreenActivity.broadcastUandMeId, chatData.getBaseThumb(), 0L);
                    topicChat.setRetryCount(chatData.getRetryCount());
                    topicChat.setState(chatData.getState());
                    topicChat.setCaption(chatData.getCaption());
                    topicChat.setExtraInfo(chatData.getExtraInfo());
                    // With a link preview, the current message text replaces the caption copied
                    // just above.
                    if (ChatScreenActivity.hasLinkPreview)
                        topicChat.setCaption(ChatScreenActivity.currentMessage);
                    host.db.insertMessage(topicChat);
                    ChatOverview chatListItem = ChatHelper.buildChatListItem(topicChat, host.db);
                    host.db.insertChatOverview(chatListItem);
                    AppUtils.broadcastChatOverview(MainApplication.application, "123",
                            1L, chatListItem, MessageAction.ADD_TEXT_MSG_CHATLIST);
                }

                // The network send uses the raw "topics" extra, not the deduplicated list.
                ChatHelper.sendToTopics(chatData, intent.getStringExtra("topics"), host);
                AppUtils.broadcastRefreshAdapter(host);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * The intent is read only in the broadcast branch.
     */
    ChatSendRunnable(FtpConnectService ftpconnectservice, Intent intent1)
    {
        host = ftpconnectservice;
        intent = intent1;

    }
}
