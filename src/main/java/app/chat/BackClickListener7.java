/*
 * Click listener that closes the given MediaPickerActivity by calling finish() on it.
 */
package app.chat;

import android.view.View;

class BackClickListener7 implements View.OnClickListener {

    final MediaPickerActivity activity;

    BackClickListener7(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
