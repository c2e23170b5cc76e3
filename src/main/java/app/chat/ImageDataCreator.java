/*
 * Parcelable creator that rebuilds ImageData objects from a Parcel by handing the parcel to the
 * ImageData constructor.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.model.ImageData;

public final class ImageDataCreator implements Parcelable.Creator
{

  @Override
  public Object createFromParcel(Parcel source)
  {
    return createImageData(source);
  }

  public ImageData createImageData(Parcel source)
  {
    ImageData imageData = new ImageData(source);
    return imageData;
  }

  @Override
  public Object[] newArray(int size)
  {
   return createImageDataArray(size);
  }

  /**
   * Returns an array of the requested size whose slots are all null until the caller fills them.
   */
  public ImageData[] createImageDataArray(int size)
  {
    int i=size;
    ImageData[] arrayOfImageData = new ImageData[i];
    return arrayOfImageData;
  }
}
