// Stand-in for the Google+ share builder the invite screen uses (not available here). It builds a
// plain Android share intent carrying the invite text and links, so the invite goes out through
// any installed app the user picks.
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class InviteShare {

    private InviteShare() {
    }

    public static class ShareIntentBuilder {

        private final Context context;
        private String message;
        private String title;
        private String appLink;
        private Uri contentUrl;

        public ShareIntentBuilder(Context context) {
            this.context = context;
        }

        public ShareIntentBuilder setViewAction(String action, Uri deepLink, String appLink) {
            this.appLink = appLink;
            return this;
        }

        public ShareIntentBuilder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareIntentBuilder setTitle(String title, String description, String thumbnailText, Uri thumbnailUri) {
            this.title = title;
            return this;
        }

        public ShareIntentBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Intent build() {
            StringBuilder text = new StringBuilder();
            if (message != null) {
                text.append(message);
            }
            String link = appLink != null ? appLink : (contentUrl != null ? contentUrl.toString() : null);
            if (link != null) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                text.append(link);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (title != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            return Intent.createChooser(intent, null);
        }
    }
}
