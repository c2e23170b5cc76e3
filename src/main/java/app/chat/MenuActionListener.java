package app.chat;

import android.view.MenuItem;

/**
 * Told when a search menu item is opened and closed; each returns true to let it change.
 */
public interface MenuActionListener {
    boolean onSearchOpened(MenuItem item);

    boolean onSearchClosed(MenuItem item);
}
