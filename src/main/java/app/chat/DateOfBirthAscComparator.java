package app.chat;

import java.util.Comparator;
import java.util.Date;

  final class DateOfBirthAscComparator
  implements Comparator
{
  @Override
  public int compare(Object object1, Object object2)
  {
    return compareItems((ContactData)object1, (ContactData)object2);
  }

  /**
   * Orders by date of birth, earliest first. Contacts whose date of birth is empty or does not
   * parse are placed last.
   */
  public int compareItems(ContactData contact1, ContactData contact2)
  {
    Date dateOfBirth1 = DateUtils.parseFlexibleDate(contact1.getDateOfBirth());
    Date dateOfBirth2 = DateUtils.parseFlexibleDate(contact2.getDateOfBirth());
    if (dateOfBirth1 == null)
      return dateOfBirth2 == null ? 0 : 1;
    if (dateOfBirth2 == null)
      return -1;
    return dateOfBirth1.compareTo(dateOfBirth2);
  }
}
