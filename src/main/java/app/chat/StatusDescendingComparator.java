/*
 * Sorts SortableItem by status string in reverse lexicographic order, so "9" comes before "10"
 * because '9' follows '1'.
 */
package app.chat;

import java.util.Comparator;

final class StatusDescendingComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareItems((SortableItem) obj1, (SortableItem) obj2);
	}

	public int compareItems(SortableItem p1, SortableItem p2) {
		return p2.getStatus().compareTo(p1.getStatus());
	}
}
