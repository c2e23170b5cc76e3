/*
 * Lets the user name a new group and give it a photo before moving on to GroupCreateActivity. A
 * tap on the photo label or image opens a dialog whose gallery and camera choices start activities
 * with request codes 1 and 2. Both results end up in photoFile and go to CropActivity with code 3,
 * whose result shows the rounded photo and records photoPath. The save button and menu item 101
 * read the name and pass it, with photoPath, as the "groupname" and "filePath" extras. photoFile
 * is deleted when the activity is destroyed.
 */
package app.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class GroupChatActivity extends BaseActivity
		implements AppConstants, View.OnClickListener {
	EditText nameInput;
	ImageView photoView;
	TextView photoLabel;
	private TextView removeButton;
	private ImageView closeButton;
	String groupName;

	ArrayList<String> items = null;
	/**
	 * The one working image shared by the gallery copy, the camera output and the cropper; its
	 * location is chosen in onCreate.
	 */
	File photoFile;
	/**
	 * Stays empty until a crop succeeds and is emptied again by PhotoClearListener, so the next
	 * screen gets an empty path when no photo is chosen.
	 */
	String photoPath = "";

	protected void onCreate(Bundle inst) {
		super.onCreate(inst);
		// Registered so that CloseAllListener can finish this screen together with the other
		// activities in that group.
		AppUtils.activityGroupFour.add(this);
		nameInput = (EditText) findViewById(2131626154);
		LinearLayout logoButton = (LinearLayout) findViewById(2131623990);
		closeButton = (ImageView) findViewById(2131624562);
		logoButton.setOnClickListener(new CloseAllListener(this));
		nameInput.addTextChangedListener(new NameLengthWatcher(this));
		closeButton.setOnClickListener(new SaveGroupListener(this));
		photoLabel = (TextView) findViewById(2131626153);
		removeButton = (TextView) findViewById(2131623967);
		photoView = (ImageView) findViewById(2131626152);
		// External storage is used only when it is mounted; otherwise the file goes in the app's
		// private files directory. Both branches assign, so photoFile is set once onCreate has
		// run.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			this.photoFile = new File(Environment.getExternalStorageDirectory(),
					IMAGE_FILE_NAME);
		} else {
			this.photoFile = new File(getFilesDir(),
					IMAGE_FILE_NAME);
		}
		photoLabel.setOnClickListener(new PhotoLabelClickListener(this));
		photoView.setOnClickListener(new PhotoViewClickListener(this));
		removeButton.setOnClickListener(new PhotoClearListener(this));
	}

	protected int getLayoutId() {
		return 2130903346;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 101 always shows in the action bar and is handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 101, Menu.NONE,
				AppUtils.getStringResource(this, R.string.group_name_next))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	public void showPhotoDialog() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(2130903330);
		if (AppUtils.isDeviceFlagSet(this)) {
			// 1000 px when the device flag is set, otherwise MATCH_PARENT.
			dialog.getWindow().getAttributes().width = 1000;
		} else {
			dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		dialog.setCanceledOnTouchOutside(true);
		// The dialog gets a transparent window background.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		TextView galleryText = (TextView) dialog
				.findViewById(2131626071);
		TextView cameraText = (TextView) dialog
				.findViewById(2131626072);
		((ImageView) dialog.findViewById(2131626070))
				.setOnClickListener(new DismissDialogListener3(this,
						dialog));
		// Each choice dismisses the dialog itself before it launches its activity.
		galleryText.setOnClickListener(new PickImageListener(this,
				dialog));
		cameraText.setOnClickListener(new CaptureImageListener(this,
				dialog));
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		default:
			break;
		// Gallery result: the picked content is copied into photoFile so the cropper works on a
		// local file. Any failure, including a null result intent, is only logged, and no crop
		// starts.
		case 1:
			try {
				try (InputStream in = getContentResolver()
						.openInputStream(data.getData());
						FileOutputStream out = new FileOutputStream(
								this.photoFile)) {
					ChatHelper.copyStream(in, out);
				}
				openCropper();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The camera has already written into photoFile through the capture intent's output extra.
		case 2:
			openCropper();
			break;
		// Crop result: nothing is shown unless the cropper returns the "image-path" extra, and the
		// image is then reread from photoFile, not from that extra.
		case 3:
			AppUtils.isConnected = true;
			if (data.getStringExtra("image-path") == null) {
				return;
			}
			showPhoto(BitmapFactory.decodeFile(this.photoFile.getPath()));
			photoLabel.setText("Edit");
			photoPath = this.photoFile.getPath();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 101:
			groupName = nameInput.getText().toString();
			// Only emptiness is checked here, so "   " passes. SaveGroupListener also demands a
			// letter or all digits and trims the name.
			if (groupName.length() > 0) {
				Intent intent = new Intent(getApplicationContext(),
						GroupCreateActivity.class);
				intent.putExtra("groupname", groupName);
				intent.putExtra("filePath", photoPath);
				startActivity(intent);
				break;
			}
			// Reached only when the name field is empty.
			Toast.makeText(
					getApplicationContext(),
					AppUtils.getStringResource(this,
							2131165802) , Toast.LENGTH_SHORT).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showPhoto(Bitmap bmp) {
		ImageView view = photoView;
		new BitmapUtils();
		view.setImageBitmap(BitmapUtils.roundCorners(bmp, 12));
		photoView.setPadding(5, 5, 5, 5);
		photoView.setBackgroundResource(2130840033);
	}

	private void openCropper() {
		AppUtils.isConnected = true;
		Intent intent = new Intent(this, CropActivity.class);
		intent.putExtra("image-path", photoFile.getPath());
		intent.putExtra("scale", true);
		// Equal aspect values, 3 and 3, request a 1:1 crop.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		// Code 3 routes the crop result back to the image-path check in onActivityResult.
		startActivityForResult(intent, 3);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case 2131623990:
			Iterator iterator = AppUtils.activityGroupFour.iterator();
			while (iterator.hasNext()) {
				Activity next = (Activity) iterator.next();
				next.finish();
			}

			break;
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		removeButton = null;

		photoLabel = null;
		nameInput = null;

		photoView = null;
		closeButton = null;

		try {
			// Removes the working image when the screen goes away; the exists check skips the
			// delete when no image was ever written.
			if (photoFile != null && photoFile.exists()) {
				photoFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void onPause() {
		super.onPause();
		// Skips hiding the keyboard once the field reference has been cleared.
		if (nameInput != null) {
			AppUtils.hideKeyboard(this, nameInput);
		}

	}
}
