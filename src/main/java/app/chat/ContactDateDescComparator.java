package app.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Sorts newest first by the getVersion() date: the second record's date is compared against the
 * first.
 */
class ContactDateDescComparator implements Comparator {

    final EventListFragment owner;

    ContactDateDescComparator(EventListFragment eventListFragment) {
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
        Date parsedFirst = null;
        Date parsedSecond = null;
        try {
            parsedFirst = dateFormat.parse(first);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            parsedSecond = dateFormat.parse(second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            if (parsedFirst == null || parsedSecond == null) {
                return parsedFirst == null ? (parsedSecond == null ? 0 : 1) : -1;
            }
            Date date = owner.DATE_FORMAT_DEFAULT.parse(owner.DATE_FORMAT_DEFAULT.format(parsedFirst));
            // Unparseable dates sort after all parseable ones. A null version throws at replace()
            // before the try.
            return owner.DATE_FORMAT_DEFAULT.parse(owner.DATE_FORMAT_DEFAULT.format(parsedSecond)).compareTo(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return 0;
    }
}
