package app.chat;

import java.util.Comparator;

/**
 * Orders chat messages by id, largest first, subtracting the first id from the second: ids 3 and 7
 * give 4.
 */
final class IdDescendingComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByIdDescending((ChatData) object1, (ChatData) object2);
    }

    // descending order
    public int compareByIdDescending(ChatData chatData1, ChatData chatData2) {
        return (int)(chatData2.getId() - chatData1.getId());
    }
}
