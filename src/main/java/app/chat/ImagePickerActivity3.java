/*
 * Lets the user pick a photo from the gallery or take one with the camera, sends it through
 * CropActivity and hands the cropped result to BitmapNotifier. Both sources end in the one
 * imageFile: the camera writes to it through a shared URI and a gallery pick is copied into it,
 * then the cropper is launched on that path. Request codes 1, 2 and 3 link each started activity
 * to its branch in onActivityResult. The activity finishes after a successful crop or when the
 * close icon is tapped.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagePickerActivity3 extends Activity implements AppConstants, View.OnClickListener {

    /**
     * Working file shared by capture, copy and crop; it is on external storage when that is
     * mounted and in app-private files otherwise.
     */
    private File imageFile;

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

        TextView fromGallery = (TextView) findViewById(R.id.from_gallery);
        TextView fromCamera = (TextView) findViewById(R.id.from_camera);
        ImageView close = (ImageView) findViewById(R.id.image_close);

        fromGallery.setOnClickListener(this);
        fromCamera.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.image_close:
            finish();
            break;
        case R.id.from_gallery:
            Intent gallery = new Intent("android.intent.action.PICK");
            gallery.setType("image/*");
            startActivityForResult(gallery, 1);
            break;
        case R.id.from_camera:
            Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
            // The camera writes its full image to the URI from SharedFiles, and the write-grant
            // flag lets the camera app use that URI.
            camera.putExtra("output", SharedFiles.uriFor(this, imageFile));
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(camera, 2);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result is ignored and the picker stays open.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
        case 2: // camera capture
            launchCropper();
            break;
        case 1: // gallery pick
            try {
                // Copies the picked content into imageFile so the cropper always reads the same
                // path; both streams close even if the copy throws.
                try (InputStream stream = getContentResolver().openInputStream(data.getData());
                     FileOutputStream out = new FileOutputStream(imageFile)) {
                    ChatHelper.copyStream(stream, out);
                }
                launchCropper();
            } catch (Exception e) {
                // If the copy fails the cropper is not launched and the picker stays open.
                e.printStackTrace();
            }
            break;
        case 3: // crop
            // The crop result must carry image-path; without it the picker stays open.
            String path = data.getStringExtra("image-path");
            if (path == null) {
                return;
            }
            // The bitmap is decoded from imageFile, while the path passed along is the one the
            // cropper returned.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
            BitmapNotifier.getInstance().updateBitmap(bitmap, path);
            finish();
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void launchCropper() {
        Intent crop = new Intent(this, CropActivity.class);
        crop.putExtra("image-path", imageFile.getPath());
        crop.putExtra("scale", true);
        // Equal aspect values request a square crop.
        crop.putExtra("aspectX", 3);
        crop.putExtra("aspectY", 3);
        startActivityForResult(crop, 3);
    }

}
