/*
 * Passes one click on to each listener in the registry's clickListeners collection, in iteration
 * order, handing every one of them the same view.
 */
package app.chat;

import android.view.View;

class ClickListenerDispatcher implements View.OnClickListener {
    final PlayerRegistry registry;

    ClickListenerDispatcher(PlayerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onClick(View view) {
        for (View.OnClickListener onClick : this.registry.clickListeners) {
            onClick.onClick(view);
        }
    }
}
