package app.chat;

import java.util.Comparator;

/**
 * Compares contacts by name, and both arguments must be Contact.
 */
class ContactNameComparator3 implements Comparator {

    BirthdaySettingsActivity owner;
    ContactNameComparator3(BirthdaySettingsActivity activity) {
        this.owner = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // A non-Contact argument throws ClassCastException here, outside the try.
        ContactData c1 = (ContactData) lhs;
        ContactData c2 = (ContactData) rhs;

        return compareItems(c1, c2);
    }

    public int compareItems(ContactData lhs, ContactData rhs) {
        int a = 0;

        try {

            String s1 = lhs.getName();
            String s2 = rhs.getName();

            // Case-sensitive, so "Zoe" sorts before "adam". A null name is caught and counts as
            // equal (0).
            a = s1.compareTo(s2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return a;
    }
}
