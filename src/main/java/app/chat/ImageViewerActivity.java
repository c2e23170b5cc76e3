package app.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Shows one picture full screen: the "pic" extra, a web address or a local file path. The title
 * is the name of the contact in the optional "number" extra.
 */
public class ImageViewerActivity extends BaseActivity {

    /**
     * Set while the viewer is opened, so the wall that opened it skips its reload once on return.
     */
    public static boolean exitRequested;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitRequested = true;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        ImageView imageView = (ImageView) findViewById(R.id.image_viewer_image);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.image_viewer_progress);
        String pic = getIntent().getStringExtra("pic");
        String number = getIntent().getStringExtra("number");
        if (number != null && getSupportActionBar() != null) {
            String name = MainApplication.getDatabase(this).getDisplayName2(number);
            getSupportActionBar().setTitle(name != null && !TextUtils.isEmpty(name) ? name : number);
        }
        if (pic == null || TextUtils.isEmpty(pic)) {
            progress.setVisibility(View.GONE);
            return;
        }
        RequestListener<Object, GlideDrawable> done = new RequestListener<Object, GlideDrawable>() {
            public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }

            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        };
        if (pic.startsWith("http://") || pic.startsWith("https://")) {
            Glide.with(this).load(pic).listener(done).into(imageView);
        } else {
            Glide.with(this).load(new File(pic)).listener(done).into(imageView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
