package app.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsano.gwc.utils.CirclePageIndicatorStickers;

/**
 * Rebuilds CirclePageIndicatorStickers.SavedState from a Parcel. The untyped overrides delegate to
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

    public CirclePageIndicatorStickers.SavedState createSavedState(Parcel parcel) {
        return new CirclePageIndicatorStickers.SavedState(parcel, null);
    }

    public CirclePageIndicatorStickers.SavedState[] createSavedStateArray(int n) {
        // All slots start null for the caller to fill.
        return new CirclePageIndicatorStickers.SavedState[n];
    }
}
