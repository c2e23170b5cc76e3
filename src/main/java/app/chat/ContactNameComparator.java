package app.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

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
        try {
            // Parse failures return 0, which leaves such pairs unordered relative to each other.
            return owner.DATE_FORMAT_DEFAULT.parse(owner.DATE_FORMAT_DEFAULT.format(dateFormat.parse(first))).compareTo(owner.DATE_FORMAT_DEFAULT.parse(owner.DATE_FORMAT_DEFAULT.format(dateFormat.parse(second))));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return 0;
    }

}
