package app.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Builds the share intent that the wall's share buttons hand to other apps.
 */
public class ShareIntentHelper {

    /** A send intent with a type, text and attached streams; one stream sends, more send-multiple. */
    public static class ShareIntentBuilder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private final ArrayList<Uri> streams = new ArrayList<Uri>();
        private CharSequence title;

        public ShareIntentBuilder(Context context) {
        }

        /** The chooser's title. */
        public ShareIntentBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareIntentBuilder setType(String type) {
            intent.setType(type);
            return this;
        }

        public ShareIntentBuilder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public ShareIntentBuilder setStream(Uri uri) {
            streams.clear();
            return addStream(uri);
        }

        public ShareIntentBuilder addStream(Uri uri) {
            streams.add(uri);
            return this;
        }

        public Intent build() {
            Intent result = new Intent(intent);
            if (streams.size() > 1) {
                result.setAction(Intent.ACTION_SEND_MULTIPLE);
                result.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
            } else if (streams.size() == 1) {
                result.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            }
            return result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public Intent getIntent() {
            return build();
        }

        public Intent createChooserIntent() {
            return Intent.createChooser(build(), title);
        }
    }
}
