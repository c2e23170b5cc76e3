package app.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Sorts oldest first by the getVersion() date, exactly like ContactDateAscComparator.
 */
class ContactStartDateComparator implements Comparator {
    final EventListFragment owner;

    ContactStartDateComparator(EventListFragment eventListFragment) {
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
        Date one = parseDate(dateFormat, first);
        Date two = parseDate(dateFormat, second);
        if (one == null || two == null) {
            return one == null ? (two == null ? 0 : -1) : 1;
        }
        return one.compareTo(two);

    }

    private Date parseDate(SimpleDateFormat dateFormat, String value) {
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
