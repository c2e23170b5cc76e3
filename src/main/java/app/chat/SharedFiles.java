package app.chat;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files handed to other apps (viewers, mail, share targets, the camera) go as content:// URIs of the
 * app's FileProvider (authority <package>.files, declared in the manifest); the intent that carries
 * them grants read permission.
 */
public final class SharedFiles {

    private SharedFiles() {
    }

    public static Uri uriFor(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
    }

    /** The provider's URIs for file:// URIs (as the database lists a chat's media); others stay. */
    public static ArrayList<Uri> urisFor(Context context, List<Uri> uris) {
        if (uris == null) {
            return null;
        }
        ArrayList<Uri> shared = new ArrayList<Uri>();
        for (Uri uri : uris) {
            shared.add("file".equals(uri.getScheme()) ? uriFor(context, new File(uri.getPath())) : uri);
        }
        return shared;
    }
}
