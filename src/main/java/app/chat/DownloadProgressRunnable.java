package app.chat;

/**
 * Download progress loop. Sleeps 20ms per tick and updates the progress bar
 * until it reaches 200, then posts CompleteDownloadRunnable to finish.
 */
class DownloadProgressRunnable implements Runnable {

    final StickerDetailActivity activity;
    final int categoryId;

    DownloadProgressRunnable(StickerDetailActivity activity, int categoryId) {
        this.activity = activity;
        this.categoryId = categoryId;
    }

    @Override
    public void run() {
        // From zero, 200 ticks at 20 ms each take about 4 seconds. Completion is posted after the
        // loop, so it queues behind every progress update.
        while (activity.progressValue < 200) {
            activity.progressValue = nextProgress();
            activity.handler.post(new UpdateProgressRunnable(this));
        }
        activity.handler.post(new CompleteDownloadRunnable(this));
    }

    private int nextProgress() {
        try {
            // An interrupt is only logged; the tick still counts.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Increments the shared static counter, which onCreate reset to 0.
        return ++StickerDetailActivity.progress;
    }
}
