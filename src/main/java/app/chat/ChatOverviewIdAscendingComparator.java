/*
 * Orders chat overviews by the id of each wrapped ChatData, smallest first, so every row must hold
 * a chat.
 */
package app.chat;

import java.util.Comparator;

final class ChatOverviewIdAscendingComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByChatId((ChatOverview) object1, (ChatOverview) object2);
    }

    // ascending order
    public int compareByChatId(ChatOverview chatOverview1, ChatOverview chatOverview2) {
        return (int)(chatOverview1.getChat().getId() - chatOverview2.getChat().getId());
    }
}
