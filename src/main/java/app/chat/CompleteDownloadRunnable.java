package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs when the download progress reaches 200 ticks. Marks the category as downloaded,
 * clears its update flag, records it and marks all of its stickers as downloaded in the DB.
 * Then sends "updateUI", sets result 123 and closes the activity.
 */
class CompleteDownloadRunnable implements Runnable {

    final DownloadProgressRunnable progressTask;

    CompleteDownloadRunnable(DownloadProgressRunnable progressTask) {
        this.progressTask = progressTask;
    }

    @Override
    public void run() {
        // Runs on the main thread through the activity's handler; all of these database writes
        // happen before the sticker loop.
        progressTask.activity.database.markCategoryDownloaded(progressTask.categoryId, "true");
        progressTask.activity.database.setCategoryCheckValue(progressTask.categoryId, "true");
        progressTask.activity.database.setCategoryUpdated(progressTask.categoryId, "false");
        progressTask.activity.database.insertStickerCategory("" + progressTask.categoryId);
        // With this set, the back key also returns result 123.
        progressTask.activity.purchased = true;

        // Mark every sticker in this category as downloaded: sets base64_sticker to "true"
        // and persists each one. The sticker grid reads this value to show the downloaded icon.
        List<StickerData> stickerPages;
        // This empty list is replaced on the next line.
        stickerPages = new ArrayList<>();
        stickerPages = progressTask.activity.database.getStickersByCategoryId((long) progressTask.categoryId);

        for (int i = 0; i < stickerPages.size(); i++) {
            StickerData s = stickerPages.get(i);
            // "true" makes StickerAdapter show the downloaded mark. CategoryBuyClickListener sets
            // it back to "false".
            s.setBase64Sticker("true");
            progressTask.activity.database.updateSticker(s);
        }

        progressTask.activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(progressTask.activity, AppUtils.getStringResource(progressTask.activity, R.string.toast_sticker_downloaded), Toast.LENGTH_LONG).show();
        // CategoryListActivity's receiver listens only for "myevent", so this broadcast does not
        // refresh that list.
        LocalBroadcastManager.getInstance(progressTask.activity).sendBroadcast(new Intent("updateUI"));
        // 123 matches the request code used in StickerItemClickListener2.
        progressTask.activity.setResult(123);
        progressTask.activity.finish();
    }
}
