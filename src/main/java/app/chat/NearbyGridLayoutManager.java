package app.chat;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout of the nearby people lists.
 */
public class NearbyGridLayoutManager extends GridLayoutManager {

    public NearbyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
