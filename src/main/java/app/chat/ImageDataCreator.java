package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.model.ImageData;

/**
 * Parcelable.Creator that rebuilds ImageData. The ImageData(Parcel) constructor must read values
 * in the order they were written.
 */
public final class ImageDataCreator implements Parcelable.Creator
{

  @Override
  public Object createFromParcel(Parcel paramParcel)
  {
    return createImageData(paramParcel);
  }

  public ImageData createImageData(Parcel paramParcel)
  {
    ImageData localImageData = new ImageData(paramParcel);
    return localImageData;
  }

  @Override
  public Object[] newArray(int paramInt)
  {
   return createImageDataArray(paramInt);
  }

  public ImageData[] createImageDataArray(int paramInt)
  {
    int i=paramInt;
    // Returns an array of nulls of the requested size. A negative size throws
    // NegativeArraySizeException.
    ImageData[] arrayOfImageData = new ImageData[i];
    return arrayOfImageData;
  }
}
