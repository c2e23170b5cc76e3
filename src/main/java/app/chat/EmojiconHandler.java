package app.chat;

import android.content.Context;
import android.text.Spannable;

/**
 * Puts an EmojiSpan over every emoji of a text for which the app has a picture, a drawable named
 * "emoji_" and the emoji's code point in lower-case hex (e.g. emoji_1f604). Emoji without a
 * picture are left to the system font.
 */
class EmojiconHandler {

    private EmojiconHandler() {
    }

    static void addEmojis(Context context, Spannable text, int emojiSize) {
        if (text == null) {
            return;
        }
        // Spans set by an earlier pass are dropped first, so an edited text is not spanned twice.
        for (EmojiSpan old : text.getSpans(0, text.length(), EmojiSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            if (codePoint > 0xff) {
                int resId = context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint),
                        "drawable", context.getPackageName());
                if (resId != 0) {
                    text.setSpan(new EmojiSpan(context, resId, emojiSize), i, i + length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += length;
        }
    }
}
