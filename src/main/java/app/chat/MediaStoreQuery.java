package app.chat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * One content-provider query, kept with its arguments and run by query() on the calling thread.
 */
public class MediaStoreQuery {

    private final Context context;
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public MediaStoreQuery(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    public Cursor query() {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
