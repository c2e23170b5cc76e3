/*
 * Stand-in for Google+ (Play services Plus), which no served library holds: the calling app's
 * extras that a Plus session carries, with only the members that the app calls. It parcels itself
 * through the app's PlusCommonExtrasCreator.
 */
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.chat.PlusCommonExtrasCreator;

public class PlusCommonExtras implements Parcelable {

    public static final Parcelable.Creator<PlusCommonExtras> CREATOR = new PlusCommonExtrasCreator();

    private final int versionCode;
    private final String callingPackage;
    private final String callingAppName;

    public PlusCommonExtras() {
        this(1, null, null);
    }

    public PlusCommonExtras(int versionCode, String callingPackage, String callingAppName) {
        this.versionCode = versionCode;
        this.callingPackage = callingPackage;
        this.callingAppName = callingAppName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public String getCallingAppName() {
        return callingAppName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        PlusCommonExtrasCreator.writeToParcel(this, dest, flags);
    }
}
