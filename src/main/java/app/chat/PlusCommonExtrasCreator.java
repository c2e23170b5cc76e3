/*
 * Writes and reads PlusCommonExtras as a parcel of tagged fields behind a size header: 1 is the
 * calling package, 2 the calling app name and 1000 the version code. The writer reserves an object
 * header, writes each field with its id, then finishes the header. The reader walks the fields by
 * id to rebuild the object, so both sides must use the same ids.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.internal.PlusCommonExtras;

public class PlusCommonExtrasCreator implements Parcelable.Creator {
    public static void writeToParcel(PlusCommonExtras target, Parcel dest, int flags) {
        int iBeginObjectHeader = ParcelWriter.beginObjectHeader(dest);
        ParcelWriter.writeString(dest, 1, target.getCallingPackage(), false);
        ParcelWriter.writeInt(dest, 1000, target.getVersionCode());
        ParcelWriter.writeString(dest, 2, target.getCallingAppName(), false);
        ParcelWriter.finishObjectHeader(dest, iBeginObjectHeader);
    }

    @Override
    public PlusCommonExtras createFromParcel(Parcel dest) {
        // This value is compared against dataPosition, so it acts as the parcel position where
        // this object ends.
        int headerLength = ParcelReader.readHeaderSize(dest);
        int versionCode = 0;
        String callingPackage = null;
        String callingAppName = null;
        while (dest.dataPosition() < headerLength) {
            int nextHeader = ParcelReader.readHeader(dest);
            switch (ParcelReader.getFieldId(nextHeader)) {
                case 1:
                    callingPackage = ParcelReader.readString(dest, nextHeader);
                    break;
                case 2:
                    callingAppName = ParcelReader.readString(dest, nextHeader);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(dest, nextHeader);
                    break;
                default:
                    // Unknown ids are skipped, and absent fields keep 0 or null, so extra or
                    // missing fields do not stop parsing.
                    ParcelReader.skipField(dest, nextHeader);
                    break;
            }
        }
        // Reading must stop exactly at the end position; having read past it raises
        // ParseException.
        if (dest.dataPosition() == headerLength) {
            return new PlusCommonExtras(versionCode, callingPackage, callingAppName);
        }
        throw new ParcelReader.ParseException("Overread allowed size end=" + headerLength, dest);
    }

    @Override
    public PlusCommonExtras[] newArray(int size) {
        return new PlusCommonExtras[size];
    }
}
