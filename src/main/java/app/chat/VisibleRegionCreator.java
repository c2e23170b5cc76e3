/*
 * Converts a map VisibleRegion to and from a Parcel as one sized object of numbered fields.
 * writeVisibleRegion writes the four corner points and the bounds. readVisibleRegion reads fields
 * up to the object's end and places each one by its id. createFromParcel and newArray are the
 * Parcelable.Creator entry points and delegate to readVisibleRegion and newVisibleRegionArray.
 */
package app.chat;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Parcelable creator for VisibleRegion. Each value is written under a numeric field id, and the
 * reader matches values by that id, so ids 2 to 6 here must stay in step with readVisibleRegion (id 1, the old version code, is no longer written).
 */
public class VisibleRegionCreator
        implements android.os.Parcelable.Creator
{

    public VisibleRegionCreator()
    {
    }

    public static void writeVisibleRegion(VisibleRegion visibleregion, Parcel parcel, int i)
    {
        // The returned position marks the object header, which finishObjectHeader completes at
        // that position after all fields are written, so that call must come last.
        int headerPosition = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeParcelable(parcel, 2, visibleregion.nearLeft, i, false);
        ParcelWriter.writeParcelable(parcel, 3, visibleregion.nearRight, i, false);
        ParcelWriter.writeParcelable(parcel, 4, visibleregion.farLeft, i, false);
        ParcelWriter.writeParcelable(parcel, 5, visibleregion.farRight, i, false);
        ParcelWriter.writeParcelable(parcel, 6, visibleregion.latLngBounds, i, false);
        ParcelWriter.finishObjectHeader(parcel, headerPosition);
    }

    public Object createFromParcel(Parcel parcel)
    {
        return readVisibleRegion(parcel);
    }

    public Object[] newArray(int i)
    {
        return newVisibleRegionArray(i);
    }

    public VisibleRegion readVisibleRegion(Parcel parcel)
    {
        // j is the parcel position where this object ends, and the loop reads fields only up to
        // it.
        int j = ParcelReader.readObjectEnd(parcel);
        int i = 0;
        LatLng latlng4 = null;
        LatLng latlng3 = null;
        LatLng latlng2 = null;
        LatLng latlng = null;
        LatLngBounds latlngbounds = null;
        while (parcel.dataPosition() < j) 
        {
            int k = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(k))
            {
            default:
                // Unknown field ids are skipped, so extra fields in the parcel do not stop the
                // read.
                ParcelReader.skipField(parcel, k);
                break;

            case 1: // '\001'
                i = ParcelReader.readInt(parcel, k);
                break;

            case 2: // '\002'
                // Ids map to what the writer wrote: 2 near left, 3 near right, 4 far left, 5 far
                // right, 6 bounds. A field missing from the parcel leaves its value null in the
                // constructed region.
                latlng4 = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                break;

            case 3: // '\003'
                latlng3 = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                break;

            case 4: // '\004'
                latlng2 = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                break;

            case 5: // '\005'
                latlng = ParcelReader.readParcelable(parcel, k, LatLng.CREATOR);
                break;

            case 6: // '\006'
                latlngbounds = ParcelReader.readParcelable(parcel, k, LatLngBounds.CREATOR);
                break;
            }
        }
        // Ending anywhere other than exactly j means a field was read past the object's size; this
        // is reported as a ParseException instead of returning a region.
        if (parcel.dataPosition() != j)
        {
            throw new ParcelReader.ParseException((new StringBuilder()).append("Overread allowed size end=").append(j).toString(), parcel);
        } else
        {
            return new VisibleRegion(latlng4, latlng3, latlng2, latlng, latlngbounds);
        }
    }

    public VisibleRegion[] newVisibleRegionArray(int i)
    {
        // Returns an array of i null slots for the Parcelable machinery to fill.
        return new VisibleRegion[i];
    }
}
