/*
 * Converts h objects to and from a Parcel using a tagged field layout. writePerson writes each
 * value under a numeric field id inside an object header. readPerson walks the ids back until it
 * reaches the recorded object end. The Parcelable.Creator methods delegate to readPerson and
 * newPersonArray. Field ids must match on both sides, and an id the reader does not know is
 * skipped instead of failing.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.h;

public class PersonCreator implements Parcelable.Creator {

	
	@Override
	public Object createFromParcel(Parcel parcel)
	{
	    return readPerson(parcel);
	}
	
	@Override
	public Object[] newArray(int i)
	{
	    return newPersonArray(i);
	}
	
	public static void writePerson(h person, Parcel parcel, int flags)
	{
	    // The returned position must be handed to finishObjectHeader after the last field is
	    // written.
	    int position = ParcelWriter.beginObjectHeader(parcel);
	    ParcelWriter.writeString(parcel, 1, person.getAccountName(), false);
	    // The version goes under id 1000, apart from the data ids 1 to 9; the reader matches by
	    // id, so the write order does not matter.
	    ParcelWriter.writeInt(parcel, 1000, person.getVersionCode());
	    ParcelWriter.writeStringArray(parcel, 2, person.getRequestedActions(), false);
	    ParcelWriter.writeStringArray(parcel, 3, person.getScopes(), false);
	    ParcelWriter.writeStringArray(parcel, 4, person.getVisibleActions(), false);
	    ParcelWriter.writeString(parcel, 5, person.getApiKey(), false);
	    ParcelWriter.writeString(parcel, 6, person.getCallingPackage(), false);
	    ParcelWriter.writeString(parcel, 7, person.getPackageName(), false);
	    ParcelWriter.writeString(parcel, 8, person.getOriginHost(), false);
	    ParcelWriter.writeParcelable(parcel, 9, person.getExtras(), flags, false);
	    ParcelWriter.finishObjectHeader(parcel, position);
	}
	
	public h readPerson(Parcel parcel)
	{
	    String accountName = null;
	    String visibleActions[] = null;
	    String requestedActions[] = null;
	    String scopes[] = null;
	    String apiKey = null;
	    String callingPackage = null;
	    String packageName = null;
	    String originHost = null;
	    PlusCommonExtras extras = null;
	    // Any field absent from the parcel keeps these defaults. For example, a parcel holding
	    // only id 1 yields an h with that account name, null arrays, strings and extras, and
	    // version 0.
	    int version = 0;
	    int endPosition = ParcelReader.readObjectEnd(parcel);
	    // Each pass reads one field header, and the switch consumes that field's payload, so the
	    // position moves forward until it reaches endPosition.
	    while ( parcel.dataPosition() < endPosition ) {
	        int readSize = ParcelReader.readFieldHeader(parcel);
	        switch (ParcelReader.getFieldId(readSize)) {
	        	case 1: accountName = ParcelReader.readString(parcel, readSize); break;
	        	case 2: requestedActions = ParcelReader.readStringArray(parcel, readSize); break;
	            case 3: scopes = ParcelReader.readStringArray(parcel, readSize); break;
	            case 4: visibleActions = ParcelReader.readStringArray(parcel, readSize); break;
	            case 5: apiKey = ParcelReader.readString(parcel, readSize); break;
	            case 6: callingPackage = ParcelReader.readString(parcel, readSize); break;
	            case 7: packageName = ParcelReader.readString(parcel, readSize); break;
	            case 8: originHost = ParcelReader.readString(parcel, readSize); break;
	            case 9: extras = ParcelReader.readParcelable(parcel, readSize, PlusCommonExtras.CREATOR); break;
	            case 1000: version = ParcelReader.readInt(parcel, readSize); break;
	            default: ParcelReader.skipField(parcel, readSize); break;
	        }
	    }
	    // Stopping anywhere but exactly at endPosition means a read ran past the object's end.
	    // That case is reported as a ParseException naming the expected end.
	    if (parcel.dataPosition() != endPosition) {
	        throw new ParcelReader.ParseException((new StringBuilder()).append("Overread allowed size end=").append(endPosition).toString(), parcel);
	    }
	    else {
	        return new h(version, accountName, requestedActions, scopes, visibleActions, apiKey, callingPackage, packageName, originHost, extras);
	    }
	}

	public h[] newPersonArray(int size)
	{
	    return new h[size];
	}
}
