package app.chat;

import java.util.Comparator;

/**
 * Orders chat overviews by sortKey in reverse lexicographic order, so "b" precedes "a"; both keys
 * must be non-null, while logged messages may be null because getChatMessage returns null without
 * a chat.
 */
final class ChatOverviewSortKeyDescendingComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareBySortKeyDescending((ChatOverview) object1, (ChatOverview) object2);
    }

    // descending order
    public int compareBySortKeyDescending(ChatOverview chatOverview1, ChatOverview chatOverview2) {
        ChatHelper.noOpLog("ids==", "rhs="+ chatOverview2.getSortKey()+"and"+chatOverview1.getSortKey());
        ChatHelper.noOpLog("ids==", "rhs="+ chatOverview2.getChatMessage()+"and"+chatOverview1.getChatMessage());
        return chatOverview2.getSortKey().compareTo(chatOverview1.getSortKey());
    }

}
