/*
 * Orders ContactData by distance, smallest first.
 */
package app.chat;

import java.util.Comparator;

  final class DistanceAscComparator
  implements Comparator
{
  @Override
  public int compare(Object object1, Object object2)
  {
    return compareItems((ContactData)object1, (ContactData)object2);
  }

  /**
   * Subtraction gives the sign: distances 3 and 10 yield -7, so 3 comes first.
   */
  public int compareItems(ContactData contact1, ContactData contact2)
  {
    return contact1.getDistance() - contact2.getDistance();
  }
}
