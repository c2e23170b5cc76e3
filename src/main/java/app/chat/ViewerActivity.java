/*
 * Previews a chat attachment and lets the user send its local path back to the caller. If the
 * database has a path for the download URL that leads to an existing file, onCreate copies it to
 * fileName and shows it at once. Otherwise it starts ConnectedAccountsService with a result
 * receiver behind a blocking spinner. onReceiveResult then picks the view once the service reports
 * code 1. In both flows the view is chosen by folder substrings in the path: the image itself, a
 * WebView document, or a placeholder.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.galsano.oauth.gdrive.DownloadConnectedReceiver;

import java.io.File;
import java.io.IOException;

public class ViewerActivity extends BaseActivity implements DownloadConnectedReceiver.Receiver, AppConstants {
    private AppState appState;
    String url = "";
    String downloadUrl = "";
    /**
     * Target local path. It is the copy destination for a cached file, the download destination
     * for the service, and the value PreviewDownloadClickListener returns.
     */
    String fileName = "";
    String label = "";
    private String pathType;
    private ImageView imageView;
    ProgressDialog progressDialog;
    private Button actionButton;
    /**
     * Set from the "isDoc" extra and read only by the cached document branch in onCreate.
     */
    boolean isDocument;
    WebView webView;
    DownloadConnectedReceiver receiver;
    private ChatEventHandler session;
    int activityCode;
    ChatDatabase cache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins the screen to whichever orientation it starts in. Any other orientation value
        // leaves rotation free.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        setToolbarSubtitle("Preview");
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        actionButton = (Button) findViewById(R.id.done);
        imageView = (ImageView) findViewById(R.id.image);
        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        pathType = intent.getStringExtra("pathtype");
        downloadUrl = intent.getStringExtra("download_url");
        fileName = intent.getStringExtra("fileName");

        appState = (AppState) getApplication();
        session = appState.getChatHandler();
        // Stays hidden until a local file is known to exist, either from the cache below or after
        // a successful download.
        actionButton.setVisibility(View.GONE);
        actionButton.setOnClickListener(new PreviewDownloadClickListener(this));
        cache = AppState.getDatabase(this);

        isDocument = intent.getBooleanExtra("isDoc", false);
        activityCode = intent.getIntExtra("activity_code", 0);


        // Only a non-empty path to an existing file counts as a hit. A null, empty or missing-file
        // path falls through to the download branch.
        String path = cache.getConnAcceptPath(downloadUrl);
        if (path != null && path.length() > 0 && new File(path).exists()) {
            if (actionButton != null)
                actionButton.setVisibility(View.VISIBLE);
            // The branch depends only on substring matches in the path, not on the file's
            // contents. For example, a path containing "Media/Images/Sent" shows the file itself
            // in the ImageView.
            if (path.contains("Media/Images/Sent")) {
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                try {   // copy file to file name path
                    // A failed copy is only logged, so the preview and action button still appear
                    // from the cached path.
                    ImageUtils.copyFile(new File(path), new File(fileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Glide.with(getApplicationContext())
                        .load(new File(path))
                        .into(imageView);

            } else if (path.contains("Media/Documents/Sent") && (path.contains("doc") || path.contains("ppt") || path.contains("xls") || path.contains("pdf"))) {
                webView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                // If isDoc is false or url is empty, the WebView is visible but loads nothing and
                // no copy is made.
                if (isDocument) {
                    if (url != null && url.length() > 0) {
                        try {
                            ImageUtils.copyFile(new File(path), new File(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        webView.loadUrl(url);
                        webView.setWebViewClient(new DocumentWebViewClient(this));
                    }
                }
            } else if (path.contains("Media/Audio/Sent")) {
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                try {
                    ImageUtils.copyFile(new File(path), new File(fileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Audio, like any unmatched path below, shows the bundled placeholder drawable
                // instead of the content.
                Glide.with(getApplicationContext())
                        .load(R.drawable.av)
                        .into(imageView);
            } else {
                webView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                try {
                    ImageUtils.copyFile(new File(path), new File(fileName));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Glide.with(getApplicationContext())
                        .load(R.drawable.av)
                        .into(imageView);
            }
        } else {
            // The part before the first '?' is only printed; the service still receives the full
            // downloadUrl.
            String[] _downloadUrl = downloadUrl.split("\\?");
            if (_downloadUrl.length > 1) {
                System.out.println(_downloadUrl[0]);
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Getting Preview.. ");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner can't be dismissed by the user, and it stays until onReceiveResult runs.
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The no-argument Handler binds to the current thread's looper, which is the main
            // thread during onCreate. The receiver goes into the intent under "receiver" so the
            // service can report back to onReceiveResult.
            receiver = new DownloadConnectedReceiver(new Handler());
            receiver.setReceiver(this);

            SharedPreferences prefs = this.getSharedPreferences(
                    "AppPref", Context.MODE_PRIVATE);
            String token = prefs.getString("tocken", "");
            Intent intent1 = new Intent(this, ConnectedAccountsService.class);
            // The service reads these extra keys; "sourchpath" is the remote URL and "destpath" is
            // where the file is written.
            intent1.putExtra("sourchpath", downloadUrl);
            intent1.putExtra("destpath", fileName);
            intent1.putExtra("miconedrive", "miconedrive");
            intent1.putExtra("receiver", receiver);
            intent1.putExtra("requestId", 101);
            startService(intent1);
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The spinner is dismissed for every result code. Only code 1 changes the screen; any
        // other code leaves the action button hidden and the initial views as they are.
        progressDialog.dismiss();
        switch (resultCode) {
            case 1:
                if (actionButton != null)
                    actionButton.setVisibility(View.VISIBLE);
                // These are the same folder rules as in onCreate, but tested against fileName, the
                // download destination. Here the PDF test needs ".pdf" with the dot.
                if (fileName.contains("Media/Images/Sent")) {
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load(new File(fileName))
                            .into(imageView);

                } else if (fileName.contains("Media/Documents/Sent") && (fileName.contains("doc") || fileName.contains("ppt") || fileName.contains("xls") || fileName.contains(".pdf"))) {
                    webView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Loads the url extra, not the downloaded file.
                    showWebPreview(url);
                } else if (fileName.contains("Media/Audio/Sent")) {
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);

                    Glide.with(getApplicationContext())
                            .load(R.drawable.av)
                            .into(imageView);
                } else {
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext())
                            .load(R.drawable.av)
                            .into(imageView);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishing without setResult gives the caller RESULT_CANCELED with no "file"
                // extra.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the action button and switches to the WebView. Unlike the cached document branch, it
     * uses PreviewWebViewClient, set after loadUrl as in onCreate.
     */
    private void showWebPreview(String webUrl) {
        if (actionButton != null)
            actionButton.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        webView.loadUrl(webUrl);
        webView.setWebViewClient(new PreviewWebViewClient(this));
    }
}
