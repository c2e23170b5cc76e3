package app.chat;

import java.util.Comparator;

/**
 * Compares the display strings made by formatSmartDate, not the underlying dates.
 */
final class ChatOverviewDateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((ChatOverview) o1, (ChatOverview) o2);
    }

    public int compareByDate(ChatOverview chatOverview1, ChatOverview chatOverview2) {
        // Both dates must be non-null; a row whose date was never set throws here.
        return chatOverview1.getDate().compareTo(chatOverview2.getDate());
    }
}
