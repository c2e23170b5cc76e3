package app.chat;

import java.util.Comparator;

  final class DistanceDescComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareItems((ContactData)paramObject1, (ContactData)paramObject2);
  }

  public int compareItems(ContactData paramContactData1, ContactData paramContactData2)
  {
    // Reversed subtraction puts the larger distance first. For example, distances 3 and 7 give 4.
    return paramContactData2.getDistance() - paramContactData1.getDistance();
  }
}
