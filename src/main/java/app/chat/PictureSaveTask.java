/*
 * Saves a captured photo off the UI thread: the UI-thread setup stops the camera preview and shows
 * a processing dialog, the background step decodes the JPEG bytes, rotates and scales the bitmap
 * and writes it to the activity's photoFile, and completion dismisses the dialog. It reads
 * activity.camera, cameraId and photoFile directly, so the activity must set photoFile before
 * calling execute.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaveTask extends AsyncTask<Void, Void, Void> {
	final CameraActivity activity;
	final byte[] photoData;
	ProgressDialog progressDialog;

	PictureSaveTask(CameraActivity activity, byte[] photoData) {
		this.activity = activity;
		this.photoData = photoData;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.camera.stopPreview();
		progressDialog = ProgressDialog.show(activity, null, AppUtils.getStringResource(activity, R.string.processing_button));
	}

	protected Void savePhoto(Void... data) {
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0,
					photoData.length);

			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int w = size.x;
			int h = size.y;

			// Large screens rotate by the display rotation itself. Otherwise the rotation is 90
			// for ROTATION_90 or camera index 0, else 270 in portrait and 180 in landscape, so the
			// front camera at index 1 on a portrait phone at ROTATION_0 gets 270.
			if (w >= 1600 && h >= 2500 || w >= 2500
					&& h >= 1500) {
				switch (display.getRotation()) {

					case Surface.ROTATION_0: {

						bitmap = AppUtils.rotateBitmap(bitmap, (float) 0);
						break;
					}

					case Surface.ROTATION_90: {
						bitmap = AppUtils.rotateBitmap(bitmap, (float) 90);
						break;
					}

					case Surface.ROTATION_180: {
						bitmap = AppUtils.rotateBitmap(bitmap, (float) 180);
						break;
					}

					case Surface.ROTATION_270: {
						bitmap = AppUtils.rotateBitmap(bitmap, (float) 270);
						break;
					}

				}

			} else {
				if (display.getRotation() == Surface.ROTATION_90 || activity.cameraId == 0) {
					bitmap = AppUtils.rotateBitmap(bitmap, (float) 90);
				} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

					bitmap = AppUtils.rotateBitmap(bitmap, (float) 270);
				} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					bitmap = AppUtils.rotateBitmap(bitmap, (float) 180);
				}
			}


			// Output is always 720x1024 whatever the source aspect ratio; PNG is lossless, so the
			// quality value of 100 has no effect.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 720, 1024,
					true);
			FileOutputStream fos = new FileOutputStream(activity.photoFile);
			scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
				scaledBitmap.recycle();
			}
		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		}
		// File and write errors are swallowed, and the task yields null whether or not the file
		// was written.
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return savePhoto(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		dismissProgress(result);
	}

	protected void dismissProgress(final Void result) {
		super.onPostExecute(result);

		progressDialog.dismiss();

	}

}
