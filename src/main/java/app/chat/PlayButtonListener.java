/*
 * Turns a click on its view into a call to the registry's onPlayClicked, ignoring which view
 * fired.
 */
package app.chat;

import android.view.View;

class PlayButtonListener implements View.OnClickListener {
    final PlayerRegistry registry;

    PlayButtonListener(PlayerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onClick(View view) {
        this.registry.onPlayClicked();
    }
}
