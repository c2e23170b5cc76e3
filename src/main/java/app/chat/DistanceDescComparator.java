package app.chat;

import java.util.Comparator;

  final class DistanceDescComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    ContactData localContactData1 = (ContactData)paramObject1;
    return compareItems(localContactData1, (ContactData)paramObject2);
  }

  public int compareItems(ContactData paramContactData1, ContactData paramContactData2)
  {
    int i = paramContactData1.getDistance();
    int j = paramContactData2.getDistance();
    // Reversed subtraction puts the larger distance first. For example, distances 3 and 7 give 4.
    return j - i;
  }
}
