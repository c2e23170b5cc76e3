package app.chat;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders chat messages oldest first, parsing both date strings on each comparison; if
 * parseFlexibleDate returns null for either row, compareTo throws NullPointerException.
 */
final class DateAscendingComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByDate((ChatData) object1, (ChatData) object2);
    }

    // ascending order
    public int compareByDate(ChatData chatData1, ChatData chatData2) {
        Date dt1 = DateUtils.parseFlexibleDate(chatData1.getDate());
        Date dt2 = DateUtils.parseFlexibleDate(chatData2.getDate());
        return dt1.compareTo(dt2);
    }
}
