/*
 * Links a seek bar to the registry's player. Every progress change, whether from the user or from
 * code, goes to the static state listener, but the player itself is moved only when the drag ends.
 */
package app.chat;

import android.widget.SeekBar;

class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final PlayerRegistry registry;

    SeekBarListener2(PlayerRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (PlayerRegistry.stateListener != null) {
            PlayerRegistry.stateListener.notifyProgress(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking only on release means one seek per drag instead of one per step;
        // MediaPlayer.seekTo takes milliseconds, the same unit as the bar's progress.
        this.registry.mediaPlayer.seekTo(seekBar.getProgress());
        this.registry.lastPosition = seekBar.getProgress();
        if (PlayerRegistry.stateListener != null) {
            PlayerRegistry.stateListener.notifyProgress(seekBar.getProgress());
        }
    }
}
