package app.chat;

import java.util.Comparator;
import java.util.Date;

  final class DateOfBirthAscComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareItems((ContactData)paramObject1, (ContactData)paramObject2);
  }

  /**
   * Orders by date of birth, earliest first. Contacts whose date of birth is empty or does not
   * parse are placed last.
   */
  public int compareItems(ContactData paramContactData1, ContactData paramContactData2)
  {
    Date localDate1 = DateUtils.parseFlexibleDate(paramContactData1.getDateOfBirth());
    Date localDate2 = DateUtils.parseFlexibleDate(paramContactData2.getDateOfBirth());
    if (localDate1 == null)
      return localDate2 == null ? 0 : 1;
    if (localDate2 == null)
      return -1;
    return localDate1.compareTo(localDate2);
  }
}
