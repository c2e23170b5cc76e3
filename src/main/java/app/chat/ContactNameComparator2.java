/*
 * Orders ContactData by sort name, ascending, for sorting the birthday list.
 */
package app.chat;

import java.util.Comparator;

class ContactNameComparator2 implements Comparator
{

    final HomeActivity2 outerActivity;

    ContactNameComparator2(HomeActivity2 ref)
    {
    	outerActivity = ref;
    }

    public int compare(Object obj, Object obj1)
    {
        return compareNames((ContactData)obj, (ContactData)obj1);
    }

    public int compareNames(ContactData person1, ContactData person2)
    {
       try{
        // Any exception is printed and the pair is treated as equal, for example a null sort name
        // making compareTo throw.
        return person1.getSortName().compareTo(person2.getSortName());}catch(Exception e){e.printStackTrace();}
    return 0;}
}
