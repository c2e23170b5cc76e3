/*
 * Parcelable creator for GroupMemberDetails: createFromParcel hands the parcel to the type's
 * Parcel constructor, and newArray returns an array of n null slots for the framework to fill.
 */
package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.groupchat.GroupMemberDetails;

public final class GroupMemberDetailsCreator implements Parcelable.Creator<GroupMemberDetails> {
    @Override
    public GroupMemberDetails createFromParcel(final Parcel parcel) {
        return parseDetails(parcel);
    }

    @Override
    public GroupMemberDetails[] newArray(final int n) {
        return createDetailsArray(n);
    }

    public GroupMemberDetails parseDetails(final Parcel parcel) {
        return new GroupMemberDetails(parcel);
    }

    public GroupMemberDetails[] createDetailsArray(final int n) {
        return new GroupMemberDetails[n];
    }
}
