package app.chat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders events newest first by the start date in getVersion.
 */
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
     * Returns 0 when either date fails to parse, so such events keep no defined order.
     */
    public int compareEvents(ThemeRecord customWordData1, ThemeRecord customWordData2) {
        int compareResult = 0;
        Date date1 = null;
        Date date2 = null;
        // Spaces become '+', so an offset stored as " 0100" parses under ZZZ as "+0100".
        String oneDate = customWordData1.getVersion().replace(" ", "+");
        String twoDate = customWordData2.getVersion().replace(" ", "+");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
        try {

            // Round-trips through the fragment's dateFormat, so dates that format alike compare
            // equal.
            date1 = activity.dateFormat.parse(activity.dateFormat.format(dateFormat.parse(oneDate)));
            date2 = activity.dateFormat.parse(activity.dateFormat.format(dateFormat.parse(twoDate)));

            // Second before first gives descending order.
            compareResult = date2.compareTo(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception pe) {
            pe.printStackTrace();
        }


        return compareResult;
    }
}
