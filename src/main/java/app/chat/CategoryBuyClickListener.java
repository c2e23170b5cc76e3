package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

import java.util.List;

/**
 * Click listener for the button on each category item. Marks every sticker of the selected
 * category, and the category itself, as not downloaded and sends "myevent".
 */
class CategoryBuyClickListener implements View.OnClickListener {

    final CategoryListActivity.CategoryAdapter adapter;

    CategoryBuyClickListener(CategoryListActivity.CategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The position was stored as the button id by CategoryAdapter.getView.
        int position = view.getId();

        List<StickerData> categories;
        // adapter.context must be a CategoryListActivity, or this cast fails.
        categories = ((CategoryListActivity) adapter.context).database.getStickersByCategory(adapter.categories.get(position).getId());
        for (int i = 0; i < categories.size(); i++) {
            // "false" clears the downloaded mark that StickerAdapter shows.
            categories.get(i).setBase64Sticker("false");
            ((CategoryListActivity) adapter.context).database.updateSticker(categories.get(i));
        }
        ((CategoryListActivity) adapter.context).database.markCategoryDownloaded(adapter.categories.get(position).getId(), "false");

        // CategoryUpdateReceiver handles this only while the list is resumed, rebuilding it and
        // setting purchaseChanged.
        Intent intent = new Intent("myevent");

        LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
    }
}
