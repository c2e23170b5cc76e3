/*
 * Orders ContactData by value, smallest first.
 */
package app.chat;

import java.util.Comparator;

  final class ValueAscComparator
  implements Comparator
{
  @Override
  public int compare(Object object1, Object object2)
  {
    return compareItems((ContactData)object1, (ContactData)object2);
  }

  /**
   * The difference is cast to int, and only its sign matters: values 5 and 3 give 2, so 3 sorts
   * first.
   */
  public int compareItems(ContactData contact1, ContactData contact2)
  {
    return (int)(contact1.getValue() - contact2.getValue());
  }
}
