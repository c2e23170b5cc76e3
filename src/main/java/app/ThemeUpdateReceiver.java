/*
 * When an "update_thems" broadcast arrives, reloads the gallery's theme list from its store and
 * rebinds the grid with a new adapter. The gallery registers it only between onResume and onPause.
 */
package app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeUpdateReceiver extends BroadcastReceiver {
    final ThemesGalleryActivity activity;

    ThemeUpdateReceiver(ThemesGalleryActivity gallery) {
        activity = gallery;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action is ignored.
        if ("update_thems".equals(intent.getAction())) {
            activity.themes = activity.themeStore.getThemes(0);
            ThemesGalleryActivity.ThemeAdapter adapter = activity.new ThemeAdapter(activity);
            activity.gridView.setAdapter(adapter);

        }
    }
}
