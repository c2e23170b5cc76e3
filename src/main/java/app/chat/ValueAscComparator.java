package app.chat;

import java.util.Comparator;

  final class ValueAscComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareItems((ContactData)paramObject1, (ContactData)paramObject2);
  }

  public int compareItems(ContactData paramContactData1, ContactData paramContactData2)
  {
    // Smaller value sorts first. The sign of the difference decides, and the difference is cast to
    // int.
    return (int)(paramContactData1.getValue() - paramContactData2.getValue());
  }
}
