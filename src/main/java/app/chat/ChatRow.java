package app.chat;

import android.view.View;

/**
 * One row of a chat: the view it shows and its row type (a RowType ordinal).
 */
public interface ChatRow {
    View getView(View convertView, int position);

    int getViewType();
}
