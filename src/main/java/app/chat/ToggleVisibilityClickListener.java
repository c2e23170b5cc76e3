package app.chat;

import android.view.View;

/**
 * Click listener that toggles search container visibility between GONE and VISIBLE.
 */
class ToggleVisibilityClickListener implements View.OnClickListener {

    final ContactsFragment2 host;

    ToggleVisibilityClickListener(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // isShown is also false when an ancestor is hidden. In that case the container is set
        // VISIBLE even if it already was.
        if (host.views.searchContainer.isShown()) {
            host.views.searchContainer.setVisibility(View.GONE);
        } else {
            host.views.searchContainer.setVisibility(View.VISIBLE);
        }
    }
}
