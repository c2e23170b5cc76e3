package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.utils.CirclePageIndicator;

/**
 * Rebuilds CirclePageIndicator.SavedState (the stickers pager's indicator) from a Parcel. The untyped overrides delegate to
 * the typed methods.
 */
public final class CirclePageIndicatorStickersSavedStateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.createSavedState(parcel);
    }

    @Override
    public Object[] newArray(int n) {
        return this.createSavedStateArray(n);
    }

    public CirclePageIndicator.SavedState createSavedState(Parcel parcel) {
        return new CirclePageIndicator.SavedState(parcel, null);
    }

    public CirclePageIndicator.SavedState[] createSavedStateArray(int n) {
        // All slots start null for the caller to fill.
        return new CirclePageIndicator.SavedState[n];
    }
}
