package app.chat;

import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Sorts oldest first by the getVersion() date, exactly like EventDateAscComparator.
 */
class UpcomingEventDateComparator implements Comparator {
    final EventListFragment owner;

    UpcomingEventDateComparator(EventListFragment eventListFragment) {
        owner = eventListFragment;
    }

    public int compare(Object obj, Object obj2) {
        return compareDates((ThemeRecord) obj, (ThemeRecord) obj2);
    }

    public int compareDates(ThemeRecord left, ThemeRecord right) {
        String first = left.getVersion();
        first = first.replace(" ", "+");
        String second = right.getVersion();
        second = second.replace(" ", "+");
        // A new SimpleDateFormat per call avoids sharing one across threads. The shared
        // owner.DATE_FORMAT_DEFAULT still requires calls on a single thread.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
        // The round trip through DATE_FORMAT_DEFAULT compares both dates at that format's
        // precision. Unparseable dates sort before all parsed dates and equal to each other.
        return EventDateAscComparator.compareVersions(owner, dateFormat, first, second);
    }
}
