/*
 * Orders MediaMetadata items by ascending id for the sorting done in
 * VenueListActivity.VenueSearchTask.
 */
package app.chat;

import java.util.Comparator;

class VenueIdAscComparator implements Comparator {

    final VenueListActivity.VenueSearchTask outerSorter;

    VenueIdAscComparator(VenueListActivity.VenueSearchTask ref) {
        outerSorter = ref;
    }

    public int compare(Object obj, Object obj1) {
        return compareIds((MediaMetadata) obj, (MediaMetadata) obj1);
    }

    /**
     * Sorts ascending by getId(). Equal ids give 0.
     */
    public int compareIds(MediaMetadata venue1, MediaMetadata venue2) {
        // Comparing with > and < instead of subtracting means no difference is computed that could
        // overflow. For example, ids 3 and 7 give -1, and 7 and 3 give 1.
        if (venue1.getId() > venue2.getId())
            return 1;
        else if (venue1.getId() < venue2.getId())
            return -1;
        else
            return 0;
    }
}
