package app.chat;

import android.os.Parcel;

import com.google.android.gms.maps.model.VisibleRegion;

public class VisibleRegionWriter {
    public static void write(VisibleRegion visibleRegion, Parcel dest, int flags) {
        // The position returned by beginHeader must be passed to endHeader to complete the header.
        // Field ids 2–6 and their order fix the layout, so a reader must use the same ids.
        int newPos = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeParcelable(dest, 2, visibleRegion.nearLeft, flags, false);
        ParcelWriter.writeParcelable(dest, 3, visibleRegion.nearRight, flags, false);
        ParcelWriter.writeParcelable(dest, 4, visibleRegion.farLeft, flags, false);
        ParcelWriter.writeParcelable(dest, 5, visibleRegion.farRight, flags, false);
        ParcelWriter.writeParcelable(dest, 6, visibleRegion.latLngBounds, flags, false);
        ParcelWriter.endHeader(dest, newPos);
    }
}
