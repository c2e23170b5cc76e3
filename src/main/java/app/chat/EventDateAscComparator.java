package app.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders ThemeRecord items oldest first by the getVersion() date. For example,
 * "01/02/202010:00:00+0530" sorts before "02/02/202009:00:00+0530".
 */
class EventDateAscComparator implements Comparator {
    final EventListFragment owner;

    EventDateAscComparator(EventListFragment eventListFragment) {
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
        // A null version throws at replace() above.
        return compareVersions(owner, dateFormat, first, second);
    }

    /**
     * Oldest first, at DATE_FORMAT_DEFAULT's precision; EventListFragment's other date comparators call it too, the
     * newest-first ones with the two swapped. Unparseable dates sort before all parsed dates and equal to each other.
     */
    static int compareVersions(EventListFragment owner, SimpleDateFormat dateFormat, String first, String second) {
        Date firstDate = parseDate(owner, dateFormat, first);
        Date secondDate = parseDate(owner, dateFormat, second);
        if (firstDate == null || secondDate == null) {
            return firstDate == null ? (secondDate == null ? 0 : -1) : 1;
        }
        return firstDate.compareTo(secondDate);
    }

    private static Date parseDate(EventListFragment owner, SimpleDateFormat dateFormat, String value) {
        try {
            return owner.DATE_FORMAT_DEFAULT.parse(owner.DATE_FORMAT_DEFAULT.format(dateFormat.parse(value)));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }
}
