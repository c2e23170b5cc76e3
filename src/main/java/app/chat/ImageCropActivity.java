/*
 * Lets the user crop one image and hands the crop back to the caller. onCreate reads the path and
 * position extras, decodes the file downsampled so its larger side ends near maxSize, and shows it
 * in the crop view. If decoding yields nothing, the screen closes at once. The toolbar and text
 * buttons share one CropClickListener, which stores the crop in croppedBitmap, calls
 * saveTempBitmap to write a PNG, and returns that path with position.
 */
package app.chat;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.edmodo.cropper.CropImageView;

public class ImageCropActivity extends BaseActivity {
    private Bitmap sourceBitmap;
    public CropImageView cropView;
    /**
     * Pixel limit for the larger image side, used to pick the sample size in decodeSampledBitmap.
     */
    final int maxSize = 1024;
    private ContentResolver resolver;
    /**
     * Caller's string, returned unchanged in the result intent alongside the saved path.
     */
    public String position;
    private ImageView homeButton;
    private TextView titleView, subtitleView;
    public Bitmap croppedBitmap;
    private String tempPath;

    @Override
    protected int getLayoutId() {
        return R.layout.imagecropper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        resetTitle(true);
        cropView = (CropImageView) findViewById(R.id.CropView);

        resolver = getContentResolver();
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("path");
            position = intent.getStringExtra("position");
            // A null bitmap covers an unopenable file, an I/O error and data the decoder cannot
            // read; the screen then closes with no result set.
            sourceBitmap = decodeSampledBitmap(path);
            if (sourceBitmap == null) {
                finish();
                return;
            }
            cropView.setImageBitmap(sourceBitmap);
        }
        TextView SkipTV = (TextView) findViewById(R.id.forwardText);
        SkipTV.setOnClickListener(clickListener);
        TextView CancelText = (TextView) findViewById(R.id.Canceltext);
        CancelText.setOnClickListener(clickListener);


    }

    /**
     * Inflates the custom toolbar and wires its home layout to the shared click listener. It hides
     * the subtitle and second button, shows the right button, and sets a back icon and a fixed
     * title.
     */
    private void setupActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_toolbar_layout, null);
        setToolbarContent(view);
        LinearLayout homelayout = (LinearLayout) view.findViewById(R.id.customActionBarHomeLayout);
        homelayout.setOnClickListener(clickListener);
        titleView = (TextView) view.findViewById(R.id.customActionBarTitle);
        subtitleView = (TextView) view.findViewById(R.id.customActionBarSubtitle);
        subtitleView.setVisibility(View.GONE);
        ImageView rightImageButton = (ImageView) view.findViewById(R.id.customActionBarRightImageButton);
        rightImageButton.setVisibility(View.VISIBLE);
        ImageView secondImageButton = (ImageView) view.findViewById(R.id.customActionBarSecondImageButton);
        secondImageButton.setVisibility(View.GONE);
        homeButton = (ImageView) view.findViewById(R.id.customActionBarLeftImageButton);
        homeButton.setImageResource(R.drawable.back_button_white);
        titleView.setText("ChatApp");
    }

    /**
     * Wraps the plain file path as a file Uri so the ContentResolver can open it as a stream.
     */
    private Uri uriFromPath(String source) {

        File imgFile = new File(source);
        Uri imageUri = Uri.fromFile(imgFile);
        return imageUri;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels at
     * the computed sample size.
     */
    private Bitmap decodeSampledBitmap(String source) {
        Uri imageUri = uriFromPath(source);
        InputStream inputStream;
        BitmapFactory.Options options;
        try {
            inputStream = resolver.openInputStream(imageUri);
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            // The bounds pass consumes the stream, so it is closed here and a fresh one is opened
            // for the pixel pass.
            inputStream.close();

            // downsample by a power of two so the larger side stays near maxSize
            int scale = 1;
            if (options.outHeight > maxSize || options.outWidth > maxSize) {
                // Rounds log base 2 of (larger side / maxSize) to the nearest integer. A 4000 px
                // side gives 1024/4000 = 0.256, log ratio 1.97, rounded to 2, so scale is 4 and
                // the decoded side is 1000. A 1500 px side gives 0.55, rounded to 1, so scale is 2
                // and the side is 750.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(maxSize / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            }

            // A fresh Options object clears inJustDecodeBounds so this pass returns a real bitmap.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;

            inputStream = resolver.openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        } catch (FileNotFoundException fileNotFoundException) {
        } catch (IOException e) {
        }

        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.createalbum_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(false);
        MenuItem dropdownOptions = menu.findItem(R.id.menu_dropdown_options);
        dropdownOptions.setVisible(false);
        MenuItem saveButton = menu.findItem(R.id.menu_done);
        saveButton.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Initialized when the activity object is built, before onCreate, so setupActionBar and
     * onCreate can attach it.
     */
    View.OnClickListener clickListener = new CropClickListener(this);

    /**
     * Writes the bitmap as PNG into a temp subfolder, created on demand, under the
     * uandmedirectorypath preference directory. When that preference is unset, the external cache
     * directory is used instead. File names follow temp_<current millis>.png. The path is returned
     * whether or not the write succeeded, since exceptions are only printed.
     */
    public String saveTempBitmap(Bitmap finalBitmap) {
        String path = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("uandmedirectorypath", getExternalCacheDir().getAbsolutePath());
        File myDir = new File(path + "/" + "temp");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        String fname = "temp_" + System.currentTimeMillis() + ".png";
        File finalFile = new File(myDir, fname);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(finalFile);
            // PNG is lossless, so the quality value 85 is ignored by the encoder.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BitmapUtils.closeQuietly(outputStream);
        }
        tempPath = finalFile.getAbsolutePath();
        return finalFile.getAbsolutePath();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sourceBitmap = null;
        cropView = null;
        resolver = null;
        position = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Gives the same result as the forward text in CropClickListener, although
            // onCreateOptionsMenu hides this item.
            case R.id.menu_done:
                final Intent returnIntent = new Intent();
                croppedBitmap = cropView.getCroppedImage();
                String tempPath = saveTempBitmap(croppedBitmap);
                returnIntent.putExtra("path", tempPath);
                returnIntent.putExtra("position", position);
                setResult(RESULT_OK, returnIntent);
                finish();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
