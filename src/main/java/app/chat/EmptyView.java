package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box of the contact and chat lists: an EditText.
 */
public class EmptyView extends EditText {

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
