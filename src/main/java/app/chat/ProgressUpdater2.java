/*
 * Polls the registry's player and copies its current position into the progress bar, the position
 * display and lastPosition.
 */
package app.chat;

class ProgressUpdater2 implements Runnable {
    final PlayerRegistry registry;

    ProgressUpdater2(PlayerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void run() {
        if (this.registry.progressBar == null) {
            return;
        }
        if (this.registry.handler != null && this.registry.mediaPlayer.isPlaying()) {
            this.registry.progressBar.setProgress(this.registry.mediaPlayer.getCurrentPosition());
            int currentPosition = this.registry.mediaPlayer.getCurrentPosition();
            this.registry.showPosition(currentPosition);
            this.registry.lastPosition = currentPosition;
            // The repost happens only inside the playing branch, so the loop ends by itself once
            // playback stops, the handler is null or the bar is gone; it has to be posted again to
            // resume.
            this.registry.handler.postDelayed(this, 100);
        }
    }
}
