/*
 * Click handler that shows the renderer's options menu, passing the clicked view to its show
 * method.
 */
package app.chat;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {
    final ChatRowRenderer renderer;

    ItemClickForwarder(ChatRowRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onClick(View view) {
        this.renderer.optionsMenu.show(view);
    }
}
