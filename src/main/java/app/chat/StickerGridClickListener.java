/*
 * Forwards a tapped sticker cell's position, which StickerGridAdapter stored as the view id, to
 * the IntNotifier singleton.
 */
package app.chat;

import android.view.View;

class StickerGridClickListener implements View.OnClickListener {

    final StickerGridAdapter adapter;

    StickerGridClickListener(StickerGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        IntNotifier.getInstance().setValue(view.getId());
    }

}
