package app.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Sorts by the getVersion() date, oldest first, exactly like ContactDateAscComparator.
 */
class ContactNameComparator implements Comparator  {
    final EventListFragment owner;

    ContactNameComparator(EventListFragment eventListFragment) {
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
        Date firstDate = parseDate(dateFormat, first);
        Date secondDate = parseDate(dateFormat, second);
        // Values that fail to parse sort before all parsed dates and equal to each other.
        if (firstDate == null || secondDate == null) {
            return firstDate == null ? (secondDate == null ? 0 : -1) : 1;
        }
        return firstDate.compareTo(secondDate);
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
