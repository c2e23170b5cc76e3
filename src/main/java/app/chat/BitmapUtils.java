/*
 * Static bitmap helpers for centre cropping, rotating and corner rounding, plus a progress-dialog
 * runner. runWithProgress starts a thread with a ProgressTask. That task listens to the host's
 * lifecycle, so the dialog hides on stop and shows again on start. The dialog is dismissed by a
 * DismissDialogTask, either posted when the work ends or run at once on destroy. The four rounding
 * helpers at the end all delegate to roundCorners.
 */
package app.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;

import java.io.Closeable;

public class BitmapUtils {

	/**
	 * Returns a desiredWidth by desiredHeight bitmap taken from the centre of source. If scale-up
	 * is not allowed and source is smaller in either dimension, source is copied unscaled and
	 * centred. Otherwise it is scaled to cover the target and trimmed evenly, and setScale
	 * overwrites the caller's matrix m.
	 */
	public static Bitmap cropCenter( Matrix m, Bitmap source, int desiredWidth, int desiredHeight, boolean allowScaleUp ) {


		int widthDiff = source.getWidth() - desiredWidth;
		int heightDiff = source.getHeight() - desiredHeight;

		if ( !allowScaleUp && ( widthDiff < 0 || heightDiff < 0 ) ) {
			// crop directly

			final Bitmap cropped = Bitmap.createBitmap( desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888 );
			final Canvas canvas = new Canvas( cropped );

			// crop source into cropped dimensions centered on source
			final int startX = Math.max( 0, widthDiff / 2 );
			final int startY = Math.max( 0, heightDiff / 2 );
			final Rect src = new Rect(
				startX,
				startY,
				Math.min( desiredWidth, source.getWidth() ) + startX,
				Math.min( desiredHeight, source.getHeight() ) + startY
			);

			// draw src centered into dst
			final int dstBorderW = ( desiredWidth - src.width() ) / 2;
			final int dstBorderH = ( desiredHeight - src.height() ) / 2;
			final Rect dst = new Rect(
				dstBorderW,
				dstBorderH,
				desiredWidth - dstBorderW,
				desiredHeight - dstBorderH
			);

			canvas.drawBitmap( source, src, dst, null );
			return cropped;

		} else {
			// scale 
			float scaleFactorW = (float)source.getWidth() / (float)source.getHeight();
			float scaleFactorH = (float)desiredWidth / (float)desiredHeight;

			float trim = 0;
			// A source wider than the target is scaled to match heights; otherwise it is scaled to
			// match widths. Example: 400x200 into 100x100 gives trim 0.5, then 200x100, cropped at
			// (50,0).
			if ( scaleFactorW > scaleFactorH ) {
				trim = desiredHeight / (float)source.getHeight();
				
				// Factors from 0.9 to 1.0 skip scaling. Example: 200x105 into 100x100 gives trim
				// about 0.952, so source is cropped directly at (50,2).
				if ( trim < .9f || trim > 1.0f ) {
					m.setScale( trim, trim );
				} else {
					m = null;
				}
			} else {
				trim = desiredWidth / (float)source.getWidth();

				if ( trim < .9f || trim > 1.0f ) {
					m.setScale( trim, trim );
				} else {
					m = null;
				}
			}
			
			Bitmap scaled = m != null ? Bitmap.createBitmap( source, 0, 0, source.getWidth(), source.getHeight(), m, true ) : source;

			// Clamped at zero so the crop offset is never negative; Bitmap.createBitmap throws if
			// the region exceeds scaled.
			widthDiff = Math.max( 0, scaled.getWidth() - desiredWidth );
			heightDiff = Math.max( 0, scaled.getHeight() - desiredHeight );
			
			return Bitmap.createBitmap( scaled, widthDiff / 2, heightDiff / 2, desiredWidth, desiredHeight );
		}
	}

	/**
	 * Ignores null and swallows every Throwable that close raises.
	 */
	public static void closeQuietly(Closeable x) {
		if (x == null) {
			return;
		}

		try {
			x.close();
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Shows an indeterminate progress dialog with the given title and message
	 * while running the given task on a background thread.
	 */
	public static void runWithProgress(LifecycleActivity activity, String title, String message, Runnable task, Handler handler) {
		// The dialog is indeterminate and not cancelable by the user; only DismissDialogTask
		// dismisses it.
		final ProgressDialog pd = ProgressDialog.show( activity, title, message, true, false );
		new Thread( new ProgressTask( activity, task, pd, handler ) ).start();
	}

	static class ProgressTask extends LifecycleActivity.LifecycleAdapter implements Runnable {

		final LifecycleActivity host;
		final ProgressDialog dialog;
		private final Runnable task;
		private final Handler handler;
		private final Runnable dismissTask;

		public ProgressTask( LifecycleActivity host, Runnable task, ProgressDialog pd, Handler handler ) {
			dismissTask = new DismissDialogTask( this );
			this.host = host;
			this.dialog = pd;
			this.task = task;
			this.host.addListener( this );
			this.handler = handler;
		}

		@Override public void run() {
			try {
				task.run();
			} finally {
				// Posted in finally so dismissal happens even when the task throws, and it runs on
				// the handler's thread.
				handler.post( dismissTask );
			}
		}

		@Override
		public void onDestroy2(LifecycleActivity host) {
			// Dismisses at once and drops any still-pending posted dismissal, so that one does not
			// run later.
			dismissTask.run();
			handler.removeCallbacks( dismissTask );
		}

		@Override
		public void onStop2(LifecycleActivity host) {
			dialog.hide();
		}

		@Override
		public void onStart2(LifecycleActivity host) {
			dialog.show();
		}	
	}

	public static Bitmap rotateBitmap( Bitmap src, float degree ) {
		Matrix matrix = new Matrix();
		matrix.postRotate( degree );
		Bitmap rotatedBmp = Bitmap.createBitmap( src, 0, 0, src.getWidth(), src.getHeight(), matrix, true );
		return rotatedBmp;
	}

	public static int getDisplayRotation(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Maps the Surface rotation constant to degrees; any unrecognised value counts as 0.
		switch (display.getRotation()) {
			case Surface.ROTATION_0:
				return 0;
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}
	
	/** A copy of bitmap with its corners rounded by radius pixels; null stays null. */
	public static Bitmap roundCorners(Bitmap bitmap, int radius) {
		if (bitmap == null)
			return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only inside the rounded rectangle drawn first, so the
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	public static Bitmap getRoundedBitmap(Bitmap bitmap, int radius) {
		return roundCorners(bitmap, radius);
	}

	public static Bitmap roundBitmap(Bitmap bitmap, int radius) {
		return roundCorners(bitmap, radius);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		return roundCorners(bitmap, radius);
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int radius) {
		return roundCorners(bitmap, radius);
	}
}
