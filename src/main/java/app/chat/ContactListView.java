package app.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of contacts, grouped by the sections of its adapter.
 */
public class ContactListView extends ListView {

    public ContactListView(Context context) {
        super(context);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
