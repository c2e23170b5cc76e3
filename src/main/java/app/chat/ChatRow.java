package app.chat;

import android.view.View;

/**
 * One row of a chat: the view it shows, its row type (a RowType ordinal) and the message it shows.
 */
public interface ChatRow {
    View getView(View convertView, int position);

    int getViewType();

    ChatData getMessage();
}
