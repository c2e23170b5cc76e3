/*
 * Turns a Street View panorama camera's zoom, tilt and bearing into a Parcel and back, using
 * id-tagged fields inside an object header. The writer wraps the three floats between beginObject
 * and finishObject. The reader walks field headers up to the recorded end and stores each value by
 * its id.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public class StreetViewPanoramaCameraCreator
  implements Parcelable.Creator<StreetViewPanoramaCamera>
{
  /**
   * Fields are tagged with ids 2 to 4 (id 1, the old version code, is no longer written). The reader matches them by id, so ids must stay the same on
   * both sides even if the order changes.
   */
  public static void writeCameraToParcel(StreetViewPanoramaCamera camera, Parcel parcel, int flags)
  {
    int start = ParcelWriter.beginObject(parcel);
    ParcelWriter.writeFloat(parcel, 2, camera.zoom);
    ParcelWriter.writeFloat(parcel, 3, camera.tilt);
    ParcelWriter.writeFloat(parcel, 4, camera.bearing);
    ParcelWriter.finishObject(parcel, start);
  }
  
  public StreetViewPanoramaCamera createFromParcel(Parcel parcel)
  {
    // readObjectEnd gives the position where this object's data stops, and the loop reads only up
    // to it.
    int end = ParcelReader.readObjectEnd(parcel);
    float thirdFloat = 0.0F;
    float secondFloat = 0.0F;
    float firstFloat = 0.0F;
    int version = 0;
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header))
      {
      // An unknown id is skipped rather than rejected, so a parcel with extra fields still reads.
      default: 
        ParcelReader.skipField(parcel, header);
        break;
      case 1: 
        version = ParcelReader.readInt(parcel, header);
        break;
      case 2: 
        firstFloat = ParcelReader.readFloat(parcel, header);
        break;
      case 3: 
        secondFloat = ParcelReader.readFloat(parcel, header);
        break;
      case 4: 
        thirdFloat = ParcelReader.readFloat(parcel, header);
      }
    }
    // A field that runs past the recorded end leaves the position beyond it, and that is raised as
    // a parse error.
    if (parcel.dataPosition() != end) {
      throw new ParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }
    // Fields that are absent stay at 0.0; ids 2, 3 and 4 go to the constructor as zoom, tilt and
    // bearing, matching the writer.
    return new StreetViewPanoramaCamera(firstFloat, secondFloat, thirdFloat);
  }
  
  public StreetViewPanoramaCamera[] newArray(int size)
  {
    return new StreetViewPanoramaCamera[size];
  }
}
