package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of the chat rows and headers.
 */
public class BasicTextView extends TextView {

    public BasicTextView(Context context) {
        super(context);
    }

    public BasicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
