/*
 * Routes the crop screen's clicks by view id. The cancel text and the home layout close the screen
 * with no path returned. The forward text crops the shown image, saves it through saveTempBitmap,
 * and returns the file path and the caller's position string as RESULT_OK.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CropClickListener implements View.OnClickListener {
    final ImageCropActivity activity;

    CropClickListener(ImageCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Canceltext:
                // No setResult here, so the caller receives Android's default RESULT_CANCELED.
                activity.finish();
                break;
            case R.id.customActionBarHomeLayout:
                Intent returnIntent1 = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, returnIntent1);
                activity.finish();
                break;
            case R.id.forwardText:
                Intent returnIntent2 = new Intent();
                activity.croppedBitmap = activity.cropView.getCroppedImage();
                String tempPath = activity.saveTempBitmap(activity.croppedBitmap);
                returnIntent2.putExtra("path", tempPath);
                returnIntent2.putExtra("position", activity.position);
                activity.setResult(Activity.RESULT_OK, returnIntent2);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
