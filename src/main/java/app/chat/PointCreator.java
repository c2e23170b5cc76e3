package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.patternview.Point;

/**
 * Rebuilds a pattern-lock Point from a Parcel: x, then y, as Point.writeToParcel writes them.
 */
public final class PointCreator implements Parcelable.Creator<Point> {
    @Override
    public Point createFromParcel(Parcel in) {
        Point point = new Point();
        point.readFromParcel(in);
        return point;
    }

    @Override
    public Point[] newArray(int size) {
        return new Point[size];
    }
}
