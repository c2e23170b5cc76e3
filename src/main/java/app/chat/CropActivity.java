package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;

/**
 * Crops the image file at the "image-path" extra and writes the crop back to that file. With
 * "aspectX"/"aspectY" the crop frame keeps that ratio (3:3 gives a square). The result is RESULT_OK
 * with the same "image-path"; cancelling gives RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity {

    /** Pixel bound for the longer side when decoding the source image. */
    private static final int MAX_SIZE = 1024;

    final Handler uiHandler = new Handler();
    CropView cropView;
    Bitmap currentBitmap;
    private String imagePath;
    private int aspectX, aspectY;

    /** Applies the crop frame to the bitmap now shown; safe to run from any thread. */
    final Runnable onBitmapChanged = new Runnable() {
        public void run() {
            uiHandler.post(new Runnable() {
                public void run() {
                    if (aspectX > 0 && aspectY > 0) {
                        cropView.setFixedAspectRatio(true);
                        cropView.setAspectRatio(aspectX, aspectY);
                    }
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropView = new CropView(this);
        ((FrameLayout) findViewById(R.id.crop_container)).addView(cropView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.crop_cancel).setOnClickListener(new CropCancelListener(this));
        findViewById(R.id.crop_save).setOnClickListener(new CropConfirmListener(this));
        findViewById(R.id.crop_rotate_left).setOnClickListener(new RotateLeftListener(this));
        findViewById(R.id.crop_rotate_right).setOnClickListener(new RotateRightListener(this));

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        aspectX = intent.getIntExtra("aspectX", 0);
        aspectY = intent.getIntExtra("aspectY", 0);
        if (imagePath == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = decode(imagePath);
                if (bitmap != null) {
                    uiHandler.post(new BitmapUpdater(CropActivity.this, bitmap));
                }
            }
        }).start();
    }

    /** Shows the bitmap, then lets CropRunnable settle the view and apply the crop frame. */
    void setBitmap(Bitmap bitmap) {
        currentBitmap = bitmap;
        cropView.setImageBitmapResetBase(bitmap, true);
        new Thread(new CropRunnable(this)).start();
    }

    /** Writes the framed part back to the source file and returns its path. */
    void crop() throws Exception {
        Bitmap cropped = cropView.getCroppedImage();
        FileOutputStream out = new FileOutputStream(imagePath);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        Intent result = new Intent();
        result.putExtra("image-path", imagePath);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The crop view: the library's cropper, which always fits the whole image into the view, so
     * its scale is 1 and it is centred already.
     */
    static class CropView extends CropImageView {

        CropView(Context context) {
            super(context);
        }

        CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
            setImageBitmap(bitmap);
        }

        void setImageRotateBitmapResetBase(RotatableBitmap bitmap, boolean resetSupp) {
            setImageBitmap(bitmap.getBitmap());
        }

        float getScale() {
            return 1F;
        }

        void center(boolean horizontal, boolean vertical) {
        }
    }
}
