package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the chat rows and headers.
 */
public class FontPreferenceTextView extends TextView {

    public FontPreferenceTextView(Context context) {
        super(context);
    }

    public FontPreferenceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontPreferenceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
