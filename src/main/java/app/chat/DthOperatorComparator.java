/*
 * Orders DTH operator names alphabetically, ignoring case; both items are cast to String, so any
 * other type throws ClassCastException.
 */
package app.chat;

import java.util.Comparator;

class DthOperatorComparator implements Comparator {
    final DthTopUpFragment fragment;
    DthOperatorComparator(DthTopUpFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public int compare(Object lhs, Object rhs) {

        return compareNames((String)lhs, (String)rhs);

    }

    public int compareNames(String name1, String name2) {
        return name1.compareToIgnoreCase(name2);
    }
}
