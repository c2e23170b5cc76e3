/*
 * Starts StickerDetailActivity for one category, with its fields passed as intent extras under the
 * keys that activity reads.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Opens StickerDetailActivity with the clicked category's data.
 */
class StickerItemClickListener2 implements View.OnClickListener {
    final StickerActivity.StickerAdapter adapter;
    final int position;

    StickerItemClickListener2(StickerActivity.StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, StickerDetailActivity.class);
        intent.putExtra("CId", adapter.activity.categories.get(position).getId());
        intent.putExtra("CLogo", adapter.activity.categories.get(position).getLogoBase64());
        intent.putExtra("CBanner", adapter.activity.categories.get(position).getCategoryBanner());
        intent.putExtra("CName", adapter.activity.categories.get(position).getName());
        intent.putExtra("CDesc", adapter.activity.categories.get(position).getDescription());
        // StickerDetailActivity calls equalsIgnoreCase on the "money" and "new" extras, so these
        // getters must not return null.
        intent.putExtra("money", adapter.activity.categories.get(position).getFreePaid());
        intent.putExtra("new", adapter.activity.categories.get(position).getIconBase64());

        // A language value of "true" forces "downloaded" to "false". Only the string "true" makes
        // the detail screen show its downloaded label.
        if (adapter.activity.categories.get(position).getLanguage() != null
                && adapter.activity.categories.get(position).getLanguage().equals("true")) {
            intent.putExtra("downloaded", "false");
        } else {
            intent.putExtra("downloaded", adapter.activity.categories.get(position).getDownloadValue());
        }
        // Request code 123, the same value StickerDetailActivity returns as its result after a
        // download.
        adapter.activity.startActivityForResult(intent, 123);
    }
}
