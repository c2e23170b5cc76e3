/*
 * Lets the user set a profile picture from the gallery or the camera, or remove the current one,
 * and passes the outcome to BitmapNotifier. Every image source ends in the one imageFile, which
 * CropActivity crops before the result is decoded and sent on. Before a camera capture the file
 * path is saved in the PIC preferences and in RegisterActivity.cachedValue, and launchCropper
 * clears both. AppUtils.isConnected is set true while the cropper runs and false when any result
 * returns. Request codes 1 for the gallery, 2 for the camera and 3 for the crop route
 * onActivityResult.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ProfilePicActivity extends Activity implements AppConstants, View.OnClickListener {

    private File imageFile;

    /**
     * Set from the hasProfilePic extra; the remove option is shown only when it is true.
     */
    private boolean hasProfilePic;

    /**
     * Private preference store named PIC; FILEPATH holds the pending camera file path, or an empty
     * string once cropping starts.
     */
    private SharedPreferences prefs;

    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_picker);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if ("mounted".equals(Environment.getExternalStorageState())) {
            imageFile = new File(Environment.getExternalStorageDirectory(), AppConstants.IMAGE_FILE_NAME);
        } else {
            imageFile = new File(getFilesDir(), AppConstants.IMAGE_FILE_NAME);
        }

        prefs = getSharedPreferences("PIC", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        TextView fromGallery = (TextView) findViewById(R.id.from_gallery);
        TextView fromCamera = (TextView) findViewById(R.id.from_camera);
        ImageView close = (ImageView) findViewById(R.id.image_close);

        fromGallery.setOnClickListener(this);
        fromCamera.setOnClickListener(this);
        close.setOnClickListener(this);

        TextView fromRemove = (TextView) findViewById(R.id.from_remove);
        fromRemove.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("hasProfilePic"))
                hasProfilePic = bundle.getBoolean("hasProfilePic", false);

            if (hasProfilePic)
                fromRemove.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_close:
            finish();
            break;
        case R.id.from_gallery:
            try {
                // On Lollipop and later the content request is wrapped in a chooser; both branches
                // use request code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    Intent gallery = Intent.createChooser(intent, "Choose an image");
                    startActivityForResult(gallery, 1);
                } else {
                    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, 1);
                }
            } catch (Exception exception) {
                // If starting the picker throws, a toast is shown and the activity stays open.
                Toast.makeText(this, "No Viewer Found", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.from_camera:
            Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
            camera.putExtra("output", SharedFiles.uriFor(this, imageFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The capture path is stored in RegisterActivity.cachedValue and committed to
            // preferences before the camera starts; launchCropper clears both.
            RegisterActivity.cachedValue = imageFile + "";
            prefsEditor.putString("FILEPATH", imageFile + "");
            prefsEditor.commit();
            startActivityForResult(camera, 2);
            break;
        case R.id.from_remove:
            // Removal is reported as a null bitmap with the path "remove".
            BitmapNotifier.getInstance().updateBitmap(null, "remove");
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset on every result, cancels included, after launchCropper set it true.
        AppUtils.isConnected = false;
        // Unlike ImagePickerActivity3, a cancelled or failed result closes this activity.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        switch (requestCode) {
            case 2: // camera capture
                launchCropper();
                break;
            case 1: // gallery pick
                try {
                    try (InputStream stream = getContentResolver().openInputStream(data.getData())) {
                        // The existing file is deleted before the new content is written into it.
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        try (FileOutputStream out = new FileOutputStream(imageFile)) {
                            ChatHelper.copyStream(stream, out);
                        }
                    }
                    launchCropper();
                } catch (Exception e) {
                    // If the open or the copy fails, the cropper is skipped and the activity stays
                    // open.
                    e.printStackTrace();
                }
                break;
            case 3: // crop
                String path = data.getStringExtra("image-path");
                // A crop result with no path returns early without finishing.
                if (path == null || TextUtils.isEmpty(path)) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
                // If imageFile cannot be decoded, a null bitmap and a null path are reported
                // instead.
                if (bitmap != null) {
                    BitmapNotifier.getInstance().updateBitmap(bitmap, path);
                } else {
                    BitmapNotifier.getInstance().updateBitmap(null, null);
                }

                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void launchCropper() {
        // The flag, the saved preference and the cached value are all reset before the crop
        // starts.
        AppUtils.isConnected = true;
        prefsEditor.putString("FILEPATH", "");
        prefsEditor.commit();
        RegisterActivity.cachedValue = null;
        Intent crop = new Intent(this, CropActivity.class);
        crop.putExtra("image-path", imageFile.getPath());
        crop.putExtra("scale", true);
        crop.putExtra("aspectX", 3);
        crop.putExtra("aspectY", 3);
        startActivityForResult(crop, 3);
    }

}
