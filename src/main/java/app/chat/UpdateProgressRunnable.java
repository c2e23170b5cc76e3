package app.chat;

/**
 * Updates the progress bar on the main thread. One instance per tick.
 */
class UpdateProgressRunnable implements Runnable {

    final DownloadProgressRunnable progressTask;

    UpdateProgressRunnable(DownloadProgressRunnable progressTask) {
        this.progressTask = progressTask;
    }

    @Override
    public void run() {
        // Reads the value when it runs, not when posted, so queued updates may show the same
        // value.
        progressTask.activity.progressBar.setProgress(progressTask.activity.progressValue);
    }
}
