package app.chat;

import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Sorts by the getVersion() date, oldest first, exactly like EventDateAscComparator.
 */
class MyEventDateComparator implements Comparator  {
    final EventListFragment owner;

    MyEventDateComparator(EventListFragment eventListFragment) {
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
        // Values that fail to parse sort before all parsed dates and equal to each other.
        return EventDateAscComparator.compareVersions(owner, dateFormat, first, second);
    }

}
