package app.chat;

import java.util.Comparator;

/**
 * Orders chat overviews oldest first by parsing each row's chat date, not its display string.
 */
final class ChatOverviewDateComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((ChatOverview) o1, (ChatOverview) o2);
    }

    public int compareByDate(ChatOverview chatOverview1, ChatOverview chatOverview2) {
        // Both rows must hold a chat whose date parses; a row without one throws here.
        return DateUtils.parseFlexibleDate(chatOverview1.getChat().getDate()).compareTo(DateUtils.parseFlexibleDate(chatOverview2.getChat().getDate()));
    }
}
