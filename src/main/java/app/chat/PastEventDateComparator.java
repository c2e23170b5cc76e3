package app.chat;

import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Sorts newest first by the getVersion() date, exactly like EventDateDescComparator.
 */
class PastEventDateComparator implements Comparator {
    final EventListFragment owner;

    PastEventDateComparator(EventListFragment eventListFragment) {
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
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
        // The operands are swapped for descending order. Unparseable dates sort after all parseable ones,
        // and a null version throws before the call.
        return EventDateAscComparator.compareVersions(owner, dateFormat, second, first);
    }
}
