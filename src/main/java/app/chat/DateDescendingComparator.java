package app.chat;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders chat messages newest first by comparing the second parsed date to the first; both date
 * strings are parsed again on every comparison.
 */
final class DateDescendingComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByDateDescending((ChatData) object1, (ChatData) object2);
    }

    // descending order
    public int compareByDateDescending(ChatData chatData1, ChatData chatData2) {

        Date dt1 = DateUtils.parseFlexibleDate(chatData1.getDate());
        Date dt2 = DateUtils.parseFlexibleDate(chatData2.getDate());
        return dt2.compareTo(dt1);
    }


}
