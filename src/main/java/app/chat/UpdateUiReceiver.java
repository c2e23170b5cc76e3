/*
 * On an updateUI broadcast, rebuilds the sticker list from the database. It empties the current
 * list and shows an empty adapter, then reloads the categories field and shows a new adapter over
 * it. It hears broadcasts only while StickerActivity is resumed.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateUiReceiver extends BroadcastReceiver {
    final StickerActivity activity;

    UpdateUiReceiver(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("updateUI")) {

            activity.categories.clear();
            StickerActivity.StickerAdapter adapter = activity.new StickerAdapter(activity.categories, activity);
            activity.stickerList.setAdapter(adapter);
            activity.categories = activity.stickerDatabase.getCategories();
            adapter = activity.new StickerAdapter(activity.categories, activity);
            activity.stickerList.setAdapter(adapter);

        }
    }
}
