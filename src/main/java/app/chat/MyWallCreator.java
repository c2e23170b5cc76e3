package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.model.MyWall;

/**
 * Rebuilds wall posts from a parcel through the MyWall parcel constructor.
 */
public final class MyWallCreator implements Parcelable.Creator<MyWall> {
    @Override
    public MyWall createFromParcel(final Parcel parcel) {
        return new MyWall(parcel);
    }

    @Override
    public MyWall[] newArray(final int n) {
        return new MyWall[n];
    }
}
