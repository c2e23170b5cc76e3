/*
 * Orders File objects newest first by last-modified time.
 */
package app.chat;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator {
    final AttachmentPicker picker;

    FileDateComparator(AttachmentPicker activity) {
        this.picker = activity;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be File objects; the casts happen outside the try, so a wrong type
        // is not caught.
        return compareLastModified((File) o1, (File) o2);
    }

    /**
     * Returns -1 when o1 is newer, 0 when equal and 1 when older. For example, o1 at 200 and o2 at
     * 100 gives -1, so o1 sorts first. Any exception makes the pair count as equal.
     */
    public int compareLastModified(File o1, File o2) {
        try {
            if (o2.lastModified() < o1.lastModified()) {
                return -1;
            }
            if (o2.lastModified() <= o1.lastModified()) {
                return 0;
            }
            return 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
