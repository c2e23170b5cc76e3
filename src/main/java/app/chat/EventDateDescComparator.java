/*
 * Comparator that orders ThemeRecord entries by the date in getVersion(), newest first, by
 * delegating to the shared ascending comparison with its operands swapped.
 */
package app.chat;

import java.text.SimpleDateFormat;
import java.util.Comparator;

class EventDateDescComparator implements Comparator {

    final EventListFragment owner;

    EventDateDescComparator(EventListFragment eventListFragment) {
        owner = eventListFragment;
    }

    public int compare(Object obj, Object obj2) {
        return compareDates((ThemeRecord) obj, (ThemeRecord) obj2);
    }

    public int compareDates(ThemeRecord left, ThemeRecord right) {
        String first = left.getVersion();
        // Spaces become '+', so a timezone offset whose sign arrived as a space still matches the
        // ZZZ field.
        first = first.replace(" ", "+");
        String second = right.getVersion();
        second = second.replace(" ", "+");
        // The pattern expects the time to follow the year with no separator, then a numeric offset
        // such as +0530.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
        // Unparseable dates sort after all parseable ones. A null version throws at replace()
        // before the call.
        return EventDateAscComparator.compareVersions(owner, dateFormat, second, first);
    }
}
