/*
 * Orders ThemeRecord events by the timestamp in getVersion(), latest first. Each comparison parses
 * both strings anew with a local formatter and normalizes them through the fragment's dateFormat.
 */
package app.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

class EventDateComparator implements Comparator {
    final EventListFragment activity;
    EventDateComparator(EventListFragment fragmentA) {
        activity = fragmentA;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEvents((ThemeRecord) o1, (ThemeRecord) o2);
    }

    /**
     * Events whose date fails to parse sort after all others and compare equal to each other.
     */
    public int compareEvents(ThemeRecord event1, ThemeRecord event2) {
        int compareResult = 0;
        Date date1 = null;
        Date date2 = null;
        // Spaces become '+' to restore a zone-offset sign that arrived as a space, e.g. a value
        // ending " 0530" ends in "+0530".
        String oneDate = event1.getVersion().replace(" ", "+");
        String twoDate = event2.getVersion().replace(" ", "+");
        // A new SimpleDateFormat is made on every call. Its pattern runs the year straight into
        // the hour and ends in an RFC 822 zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
        try {

            // The parsed date is formatted and parsed again with the fragment's dateFormat, so
            // only the fields that format keeps take part in the comparison.
            date1 = activity.dateFormat.parse(activity.dateFormat.format(dateFormat.parse(oneDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        try {
            date2 = activity.dateFormat.parse(activity.dateFormat.format(dateFormat.parse(twoDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception pe) {
            pe.printStackTrace();
        }

        if (date1 == null || date2 == null) {
            compareResult = date1 == null ? (date2 == null ? 0 : 1) : -1;
        } else {
            // The arguments are swapped so that the later date yields a negative result and sorts
            // first.
            compareResult = date2.compareTo(date1);
        }


        return compareResult;
    }
}
