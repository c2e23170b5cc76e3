package app.chat;

import java.util.Comparator;

/**
 * Orders chat messages by id, smallest first: ids 3 and 7 give 3 - 7 = -4, so 3 sorts before 7.
 */
final class IdAscendingComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareById((ChatData) object1, (ChatData) object2);
    }

    // ascending order
    public int compareById(ChatData chatData1, ChatData chatData2) {
        return (int)(chatData1.getId() - chatData2.getId());
    }
}
