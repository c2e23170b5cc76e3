package app.chat;

import java.util.Comparator;

/**
 * Orders chat overviews largest chatId first, reading each overview's own chatId field rather than
 * its chat's id; the log string is built on every comparison.
 */
final class ChatOverviewIdDescendingComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByChatIdDescending((ChatOverview) object1, (ChatOverview) object2);
    }

    // descending order
    public int compareByChatIdDescending(ChatOverview chatOverview1, ChatOverview chatOverview2) {
        ChatHelper.noOpLog("ids==", "rhs="+ chatOverview2.getChatId()+"and"+chatOverview1.getChatId());
        return (int)(chatOverview2.getChatId() - chatOverview1.getChatId());

    }

}
