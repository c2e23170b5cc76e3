/*
 * Orders ContactData by value, largest first.
 */
package app.chat;

import java.util.Comparator;

  final class ValueDescComparator
  implements Comparator
{
  @Override
  public int compare(Object object1, Object object2)
  {
    return compareItems((ContactData)object1, (ContactData)object2);
  }

  /**
   * Operands are swapped: values 5 and 3 give -2, so 5 sorts first.
   */
  public int compareItems(ContactData contact1, ContactData contact2)
  {
    return (int)(contact2.getValue() - contact1.getValue());
  }
}
