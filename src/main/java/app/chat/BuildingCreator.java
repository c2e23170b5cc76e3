/*
 * Rebuilds Building objects from a Parcel through Building's Parcel constructor and creates typed
 * Building arrays. The untyped Parcelable.Creator methods forward to these two typed methods.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.attachments.Building;

public final class BuildingCreator
  implements Parcelable.Creator
{

  @Override
  public Object[] newArray(int i)
  {
    return newBuildingArray(i);
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return fromParcel(parcel);
  }

  public com.galsano.gwc.attachments.Building fromParcel(Parcel parcel)
  {
    return new com.galsano.gwc.attachments.Building(parcel);
  }

  public Building[] newBuildingArray(int i)
  {
    return new Building[i];
  }

}
