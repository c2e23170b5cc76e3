package app.chat;

import java.util.Comparator;

  final class ValueDescComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareItems((ContactData)paramObject1, (ContactData)paramObject2);
  }

  public int compareItems(ContactData paramContactData1, ContactData paramContactData2)
  {
    // Operands are swapped relative to the ascending comparator, so the larger value sorts first.
    return (int)(paramContactData2.getValue() - paramContactData1.getValue());
  }
}
