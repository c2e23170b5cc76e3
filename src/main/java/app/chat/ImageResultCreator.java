/*
 * Rebuilds ImageResult objects from a Parcel and creates typed arrays of them, as Android's
 * Parcelable.Creator contract requires. The two generic methods only delegate to the typed ones.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.attachments.imagesearch.ImageResult;

public final class ImageResultCreator
        implements Parcelable.Creator
{

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readImageResult(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newImageResultArray(i);
    }

    public ImageResult readImageResult(Parcel parcel)
    {
        // The fields are read by ImageResult's Parcel constructor, so the read order must match
        // how ImageResult writes itself.
        return new ImageResult(parcel);
    }

    public ImageResult[] newImageResultArray(int i)
    {
        return new ImageResult[i];
    }
}
