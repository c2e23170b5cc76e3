/*
 * Runs a photo capture screen: it opens a camera, draws its preview on a SurfaceView, takes one
 * picture and hands the JPEG bytes to PictureSaveTask, which writes them to photoFile, and the
 * confirm button then returns that path with result code 500. The camera field is shared by every
 * method; it is opened in onCreate, onResume and the camera switch, and released in onPause, the
 * switch and onDestroy. cameraId and cameraSwitched decide which camera onResume reopens, and the
 * three flash flags feed applyCameraSettings. The surface callbacks attach the preview and choose
 * its rotation from the surface size and the display rotation.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends Activity implements
		SurfaceHolder.Callback, Camera.ShutterCallback, Camera.PictureCallback,
		View.OnClickListener {
	Camera camera;
	SurfaceView previewSurface;

	Button snapButton;
	Button confirmButton;
	Button retakeButton;
	File photoFile;
	Button cancelButton;
	Button switchCameraButton;

	Button flashOnButton;
	Button flashOffButton;
	Button flashAutoButton;
	LinearLayout flashOptionsLayout;

	/**
	 * The flash buttons set all three flags together, so exactly one is true at a time; auto is
	 * the starting mode.
	 */
	boolean flashOffMode;
	boolean flashAutoMode = true;
	boolean flashOnMode;

	/**
	 * Starts at 1, but until cameraSwitched turns true the open camera comes from openFrontCamera,
	 * not from this index. The switch button toggles it between 0 and 1, and the switch and flash
	 * code show flash controls only for index 0.
	 */
	int cameraId = 1;
	boolean cameraSwitched;

	/**
	 * Screen size is captured once in onCreate for the camera switch, while surfaceChanged uses
	 * the surface size it is given.
	 */
	int screenWidth;
	int screenHeight;
	Display display;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activity);
		snapButton = (Button) findViewById(R.id.snap_button);
		display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		try {
			previewSurface = (SurfaceView) findViewById(R.id.surface);
			// Registering this activity as the holder callback lets surfaceCreated and
			// surfaceChanged attach and start the preview once the surface exists.
			previewSurface.getHolder().addCallback(this);
			previewSurface.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			// The front camera is searched for here regardless of cameraId; if none can be opened
			// the activity finishes.
			camera = openFrontCamera();

			if (camera == null) {
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		confirmButton = (Button) findViewById(R.id.confirm_button);
		switchCameraButton = (Button) findViewById(R.id.switch_camera_button);
		flashOnButton = (Button) findViewById(R.id.flash_on_button);
		flashOffButton = (Button) findViewById(R.id.flash_off_button);
		flashAutoButton = (Button) findViewById(R.id.flash_auto_button);
		flashOptionsLayout = (LinearLayout) findViewById(R.id.flash_options_layout);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		flashOffButton.setOnClickListener(this);
		flashAutoButton.setOnClickListener(this);
		flashOnButton.setOnClickListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The preview stops and the camera is released so other apps can open it; onResume opens
		// it again. Any exception here, including a null camera, ends the activity.
		try {
			camera.stopPreview();
			camera.release();
			camera = null;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// camera is null here after onPause released it, so a resume reopens the camera that was
		// in use; when onCreate has just opened one, this block is skipped.
		if (camera == null) {
			try {
				camera = openCurrentCamera();
				if (camera == null) {
					finish();
					return;
				}
				SurfaceHolder holder = previewSurface.getHolder();
				// When the surface already exists, the holder callbacks are called directly so the
				// new camera gets its preview display, parameters and orientation and starts
				// previewing.
				if (holder.getSurface().isValid()) {
					surfaceCreated(holder);
					surfaceChanged(holder, 0, previewSurface.getWidth(),
							previewSurface.getHeight());
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	private Camera openCurrentCamera() {
		// Camera.open(cameraId) is used only after a switch has succeeded; before that the front
		// camera search is used, and it may return null.
		return cameraSwitched ? Camera.open(cameraId) : openFrontCamera();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (camera != null) {
				// Releases the camera if onPause has not already done so; the view fields are
				// cleared afterwards.
				camera.release();
			}
			snapButton = null;
			retakeButton = null;
			previewSurface = null;
			confirmButton = null;
			cancelButton = null;
			switchCameraButton = null;

			flashOnButton = null;
			flashAutoButton = null;
			flashOffButton = null;
			flashOptionsLayout = null;
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	public void onCancelClick(View view) {
		finish();
	}

	public void onSnapClick(View view) {
		// Disabling the button stops a second tap from starting another capture; the shutter and
		// JPEG callbacks both go to this activity, and raw and postview data are not requested.
		snapButton.setClickable(false);
		camera.takePicture(this, null, null, this);
	}

	@Override
	public void onShutter() {

	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// photoFile must be set before the task starts, because PictureSaveTask writes to
		// activity.photoFile.
		photoFile = createPhotoFile();
		if (photoFile == null) {
			return;
		}

		new PictureSaveTask(this, data).execute();

		// Swaps to the review controls: confirm and cancel appear, while snap, switch and the
		// flash row are hidden.
		confirmButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
		snapButton.setVisibility(View.GONE);

		switchCameraButton.setVisibility(View.GONE);
		flashOptionsLayout.setVisibility(View.GONE);

	}

	private File createPhotoFile() {
		String path;
		String path_2;
		String endfile;
		path_2 = AppUtils.getFileName("IMG.jpg", CameraActivity.this);
		endfile = AppUtils.getStringPreference("uandmedirectorypath", CameraActivity.this);
		// Example: a stored directory of /storage/x gives /storage/x/Media/Images/Sent/ followed
		// by the generated name; no directory is created here.
		path = endfile + "/Media/Images/Sent/" + path_2;
		return new File(path);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

		try {

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int w = size.x;
			int h = size.y;

			Camera.Parameters p = camera.getParameters();
			Camera.Size sz = p.getSupportedPreviewSizes().get(0);

			// fall back to the first supported preview size
			try {
				// Passes the screen height as the preview width, so a 1080x1920 portrait screen
				// asks for 1920x1080; if setParameters rejects that, the catch applies the first
				// supported size.
				p.setPreviewSize(h, w);
				camera.setParameters(p);
			} catch (Exception e) {
				p.setPreviewSize(sz.width, sz.height);
				camera.setParameters(p);
			}

			// A surface of at least 1600x2500 or 2500x1500 uses the table with 0 degrees at
			// ROTATION_0, and any other uses 90 there, so a 1080x1920 surface in portrait gets 90
			// while a 1600x2560 one gets 0.
			if (width >= 1600 && height >= 2500 || width >= 2500
					&& height >= 1500) {
				switch (display.getRotation()) {
				case Surface.ROTATION_0: // This is display orientation
					camera.setDisplayOrientation(0); // This is camera
					// orientation
					break;

				case Surface.ROTATION_90:
					System.out.println("SCREEN_ORIENTATION_LANDSCAPE");
					camera.setDisplayOrientation(270);
					break;

				case Surface.ROTATION_180:
					System.out.println("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
					camera.setDisplayOrientation(180);
					break;
				case Surface.ROTATION_270:
					System.out.println("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
					camera.setDisplayOrientation(90);
					break;
				}
			} else {
				switch (display.getRotation()) {
				case Surface.ROTATION_0:
					System.out.println("SCREEN_ORIENTATION_PORTRAIT");
					camera.setDisplayOrientation(90);
					break;

				case Surface.ROTATION_90:
					System.out.println("SCREEN_ORIENTATION_LANDSCAPE");
					camera.setDisplayOrientation(0);
					break;

				case Surface.ROTATION_180:
					System.out.println("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
					camera.setDisplayOrientation(270);
					break;

				case Surface.ROTATION_270:
					System.out.println("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
					camera.setDisplayOrientation(180);
					break;
				}
			}
			camera.startPreview();
		} catch (Exception e) {
			// Any failure, including a null camera, is only logged, and the preview is then not
			// started.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Attaches the camera to the SurfaceView's holder; surfaceChanged then starts the
			// preview.
			camera.setPreviewDisplay(previewSurface.getHolder());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	private Camera openFrontCamera() {
		Camera cam = null;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		int cameraCount = Camera.getNumberOfCameras();
		// Returns null when no camera reports front facing or when every open throws, since open
		// failures are swallowed.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					cam = Camera.open(camIdx);
				} catch (RuntimeException e) {
				}
			}
		}

		return cam;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			Intent intent = new Intent();
			// The caller receives result code 500 with the file path under the path extra;
			// photoFile is set only once a picture has been taken.
			intent.putExtra("path", photoFile.getPath());
			setResult(500, intent);
			finish();
			break;
		case R.id.flash_on_button:
			// Each flash button sets its own mode and shows the button for the next mode, so taps
			// cycle on, off, auto, on.
			flashOnButton.setVisibility(View.GONE);
			flashOffButton.setVisibility(View.VISIBLE);
			flashAutoButton.setVisibility(View.GONE);
			flashOffMode = false;
			flashAutoMode = false;
			flashOnMode = true;
			applyCameraSettings();
			break;
		case R.id.flash_auto_button:
			flashOffButton.setVisibility(View.GONE);
			flashAutoButton.setVisibility(View.GONE);
			flashOnButton.setVisibility(View.VISIBLE);

			flashOffMode = false;
			flashAutoMode = true;
			flashOnMode = false;
			applyCameraSettings();
			break;
		case R.id.flash_off_button:
			flashOffButton.setVisibility(View.GONE);
			flashAutoButton.setVisibility(View.VISIBLE);
			flashOnButton.setVisibility(View.GONE);

			flashOffMode = true;
			flashAutoMode = false;
			flashOnMode = false;
			applyCameraSettings();
			break;
		case R.id.switch_camera_button:

			// The current camera is released before the other index is opened; if that open
			// throws, the old index is restored and reopened through openCurrentCamera, which uses
			// the front camera search when no switch has succeeded yet.
			camera.stopPreview();
			camera.release();
			int previousCameraId = cameraId;
			if (cameraId == 0) {
				cameraId = 1;
			} else {
				cameraId = 0;
			}
			try {
				camera = Camera.open(cameraId);
				cameraSwitched = true;
			} catch (RuntimeException e) {
				cameraId = previousCameraId;
				camera = openCurrentCamera();
			}
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			// Same orientation tables as surfaceChanged, but keyed on the screen size stored in
			// onCreate.
			if (screenWidth >= 1600 && screenHeight >= 2500 || screenWidth >= 2500
					&& screenHeight >= 1500) {
				switch (display.getRotation()) {
				case Surface.ROTATION_0:
					camera.setDisplayOrientation(0);
					break;
				case Surface.ROTATION_90:
					System.out.println("SCREEN_ORIENTATION_LANDSCAPE");
					camera.setDisplayOrientation(270);
					break;
				case Surface.ROTATION_180:
					System.out.println("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
					camera.setDisplayOrientation(180);
					break;
				case Surface.ROTATION_270:
					System.out.println("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
					camera.setDisplayOrientation(90);
					break;
				}
			} else {

				switch (display.getRotation()) {
				case Surface.ROTATION_0:
					System.out.println("SCREEN_ORIENTATION_PORTRAIT");
					camera.setDisplayOrientation(90);
					break;
				case Surface.ROTATION_90:
					System.out.println("SCREEN_ORIENTATION_LANDSCAPE");
					camera.setDisplayOrientation(0);
					break;
				case Surface.ROTATION_180:
					System.out.println("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
					camera.setDisplayOrientation(270);
					break;
				case Surface.ROTATION_270:
					System.out.println("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
					camera.setDisplayOrientation(180);
					break;
				}
			}
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters
					.getSupportedPreviewSizes().get(0);

			try {
				// The new camera always gets its first supported preview size, and index 0 is
				// reset to auto flash without changing the flash flags.
				parameters.setPreviewSize(size.width, size.height);
				if (cameraId == 0) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					flashOptionsLayout.setVisibility(View.VISIBLE);
				} else {
					flashOptionsLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				parameters.setPreviewSize(size.width, size.height);
			}
			try {
				// A newly opened camera has no preview display, so it is attached to the holder
				// before the parameters are applied and the preview restarts.
				camera.setPreviewDisplay(previewSurface.getHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}

			camera.setParameters(parameters);
			camera.startPreview();

			break;
		case R.id.cancel_button:
			finish();

			break;
		}
	}

	private void applyCameraSettings() {
		// Runs after a flash tap: flash mode is written only for camera index 0, with on taking
		// priority over off and off over auto; other indices just hide the flash row. The preview
		// is then reattached and restarted.
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getSupportedPreviewSizes()
				.get(0);

		try {
			if (cameraId == 0) {
				if (flashOnMode) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				} else if (flashOffMode) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}
				flashOptionsLayout.setVisibility(View.VISIBLE);
			} else {
				flashOptionsLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// If setting the flash mode throws, the first supported preview size is applied
			// instead.
			parameters.setPreviewSize(size.width, size.height);
		}
		try {
			camera.setPreviewDisplay(previewSurface.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}

		camera.setParameters(parameters);
		camera.startPreview();
	}
}
