/*
 * Orders ContactData by name using String.compareTo. Any exception inside compareItems, such as a
 * null name, is printed and the pair counts as equal.
 */
package app.chat;

import java.util.Comparator;

class ContactNameComparator3 implements Comparator {

    BirthdaySettingsActivity owner;
    ContactNameComparator3(BirthdaySettingsActivity activity) {
        this.owner = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // The casts happen outside compareItems' try block, so a non-ContactData argument throws
        // ClassCastException to the caller.
        return compareItems((ContactData) lhs, (ContactData) rhs);
    }

    public int compareItems(ContactData lhs, ContactData rhs) {
        int a = 0;

        try {

            a = lhs.getName().compareTo(rhs.getName());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return a;
    }
}
