/*
 * Shows a preview of a shared file and lets the user hand its local path back to the caller.
 * onCreate reads the source link and destination path from the intent, then either reuses a copy
 * already stored in ChatDatabase for that link or fetches the file. Images are fetched on
 * ImageDownloadThread, and other files go through ConnectedAccountsService, whose result returns
 * to onReceiveResult. PreviewHandler, reached through the handler field, drives loadingDialog and
 * calls showFile. In every path the folder named in the path picks the WebView for documents or
 * the ImageView for everything else, and the open button appears only once a copy is expected at
 * fileName.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.galsano.oauth.gdrive.DownloadConnectedReceiver;

import java.io.File;
import java.io.IOException;

public class DownloadActivity extends BaseActivity implements DownloadConnectedReceiver.Receiver,
      AppConstants {

    private ImageView imageView;
    WebView webView;
    Button openButton;
    private ChatEventHandler chatHandler;
    private String pathType;
    private MainApplication app;
    /**
     * url is the page loaded into the WebView for document previews; downloadUrl is the source
     * link, rewritten to its dl=1 form before each lookup or fetch.
     */
    String url = "";
    String downloadUrl = "";
    /**
     * Local destination path: files are copied or downloaded here, its folder picks the view, and
     * SelectFileClickListener2 returns it to the caller.
     */
    String fileName = "";
    /**
     * Created with the activity, so its messages are handled on the main thread, where
     * PreviewHandler changes dialogs and views.
     */
    public Handler handler = new PreviewHandler(this);
    /**
     * Set only on the image-download path; PreviewHandler interrupts it on message 1003.
     */
    Thread downloadThread;
    /**
     * Created and replaced by PreviewHandler messages and cleared by dismissLoading; separate from
     * progressDialog.
     */
    ProgressDialog loadingDialog;
    DownloadActivity host;
    /**
     * Spinner for the service path only; onReceiveResult or onDestroy dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Set only when the service is started; onDestroy clears its listener.
     */
    DownloadConnectedReceiver receiver;
    ChatDatabase downloader;
    /**
     * From the isDoc extra, default false; a stored document is copied and loaded only when this
     * is true and url is non-empty.
     */
    boolean isDocument;
    int activityCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarSubtitle("Preview");
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        openButton = (Button) findViewById(R.id.open_button);
        // Stays hidden until a stored copy is found or a download reports success.
        openButton.setVisibility(View.GONE);
        imageView = (ImageView) findViewById(R.id.imageView);
        String currentFileName = "";
        Intent intent = getIntent();
        host = this;
        url = intent.getStringExtra("url");
        pathType = intent.getStringExtra("pathtype");
        downloadUrl = intent.getStringExtra("download_url");
        fileName = intent.getStringExtra("fileName");
        app = (MainApplication) getApplication();
        chatHandler = app.getChatHandler();
        openButton.setOnClickListener(new SelectFileClickListener2(this));
        downloader = MainApplication.getDatabase(this);
        isDocument = intent.getBooleanExtra("isDoc", false);
        activityCode = intent.getIntExtra("activity_code", 0);
        // Without a download_url extra there is nothing to preview, so the else branch shows a
        // toast and finishes.
        if (downloadUrl != null) {
            // look up a local copy stored for the direct-download ("dl=1") form of the link
            currentFileName = downloader.getConnAcceptPath(downloadUrl.replace("dl=0", "dl=1"));
            // A stored path counts only if it is non-empty and the file still exists; otherwise
            // the file is fetched again.
            if (currentFileName != null && currentFileName.length() > 0
                  && new File(currentFileName).exists()) {
                if(openButton != null) {
                    openButton.setVisibility(View.VISIBLE);
                }
                // Paths are tested by substring in this order: Images/Sent, then Documents/Sent
                // with an office or pdf name, then Audio/Sent, then anything else. For example,
                // '.../Media/Audio/Sent/a.mp3' reaches the third branch and shows the playertemp
                // drawable.
                if (currentFileName.contains("Media/Images/Sent")) {
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    try {
                        // If the copy throws, the image is not loaded and the open button is
                        // hidden again.
                        ImageUtils.copyFile(new File(currentFileName), new File(
                              fileName));
                        Glide.with(getApplicationContext()).load(new File(currentFileName)).into(imageView);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        openButton.setVisibility(View.GONE);
                    }
                } else if (currentFileName.contains("Media/Documents/Sent")&& (currentFileName.contains("docx")
                      || currentFileName.contains("ppt") || currentFileName.contains("xls") || currentFileName.contains("pdf"))) {

                    // Matching is by substring anywhere in the path, so a stored
                    // '.../Documents/Sent/notes.doc' fails this test and falls through to the last
                    // branch, which shows the placeholder.
                    webView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    // Unlike the other branches, a failed copy here still loads url. Without isDoc
                    // or a url, the WebView is shown but nothing is loaded.
                    if(isDocument && url!=null && url.length()>0) {
                        try {
                            ImageUtils.copyFile(new File(currentFileName), new File(
                                  fileName));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            openButton.setVisibility(View.GONE);
                        }
                        webView.loadUrl(url);
                        webView.setWebViewClient(new DocumentWebViewClient(this));
                    }
                } else if(currentFileName.contains("Media/Audio/Sent")){
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    try {
                        ImageUtils.copyFile(new File(currentFileName), new File(
                              fileName));
                        Glide.with(getApplicationContext()).load(R.drawable.playertemp).into(imageView);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        openButton.setVisibility(View.GONE);
                    }
                }
                else{
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    try {
                        ImageUtils.copyFile(new File(currentFileName), new File(
                              fileName));
                        Glide.with(getApplicationContext()).load(R.drawable.playertemp).into(imageView);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        openButton.setVisibility(View.GONE);
                    }
                }

            } else {
                // No usable stored copy exists, so the file is fetched: image paths on a
                // background thread and everything else through the service.
                ChatHelper.noOpLog("ImageSent in Display", "IMAGES_FOLDER_SENT out side=========");
                if (fileName != null && fileName.contains("Media/Images/Sent")) {

                    ChatHelper.noOpLog("ImageSent in Display", "IMAGES_FOLDER_SENT in side===========" + downloadUrl.replace("dl=0", "dl=1"));
                    downloadThread = new ImageDownloadThread(this, downloadUrl.replace("dl=0", "dl=1"),
                          fileName);
                    downloadThread.start();

                } else {
                    // The user cannot cancel this spinner. onReceiveResult dismisses it on any
                    // result.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("Getting preview.. ");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The receiver gets a Handler on the main thread and this activity as its
                    // listener, so results come back to onReceiveResult.
                    receiver = new DownloadConnectedReceiver(new Handler());
                    receiver.setReceiver(this);
                    // The extras carry the dl=1 link as 'sourchpath', fileName as 'destpath', the
                    // receiver, and request id 101.
                    Intent intent1 = new Intent(this, ConnectedAccountsService.class);
                    intent1.putExtra("sourchpath", downloadUrl.replace("dl=0",
                          "dl=1"));
                    intent1.putExtra("destpath", fileName);
                    intent1.putExtra("receiver", receiver);
                    intent1.putExtra("requestId", 101);
                    startService(intent1);
                }

            }
        } else {
            Toast.makeText(this, "Source File not available", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The spinner is dismissed on every result code; only code 1 shows the file. The view is
     * chosen from the folder in fileName, like the local-copy branches in onCreate. Here the
     * extension test uses "doc", which also matches "docx", and documents load through
     * loadWebPreview.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        progressDialog.dismiss();
        switch (resultCode) {
            case 1:
                if(openButton != null) {
                    openButton.setVisibility(View.VISIBLE);
                }
                // Uses the same branch order as onCreate: images, documents, audio, then anything
                // else.
                if (fileName != null && fileName.contains("Media/Images/Sent")) {
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    if(new File(fileName)!=null && new File(fileName).exists()){
                        Glide.with(getApplicationContext()).load(new File(fileName)).into(imageView);

                    }else{
                        Glide.with(getApplicationContext()).load(R.drawable.playertemp).into(imageView);
                    }
                }
                else if (fileName != null
                        && fileName.contains("Media/Documents/Sent")
                        && (fileName.contains("doc") || fileName.contains("ppt")
                        || fileName.contains("xls") || fileName
                        .contains(".pdf"))) {

                    webView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    loadWebPreview(url);
                }

                else if (fileName != null
                        && fileName.contains("Media/Audio/Sent")){
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(R.drawable.playertemp).into(imageView);
                }
                else {
                    webView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(getApplicationContext()).load(R.drawable.playertemp).into(imageView);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when no dialog exists. Nulling the field makes later 1002 progress messages
     * no-ops, and PreviewHandler calls this before building each new dialog, so only one is open
     * at a time.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Loads fileName into the image view if that file exists, or the placeholder otherwise.
     * filePath only decides whether anything happens, so the path strings PreviewHandler passes do
     * not choose the image.
     */
    public void showFile(String filePath) {
        if (filePath != null) {
            webView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if(new File(fileName)!=null && new File(fileName).exists()){
                Glide.with(getApplicationContext()).load(new File(fileName)).into(imageView);
            }else{
                Glide.with(getApplicationContext()).load(R.drawable.playertemp).into(imageView);
            }
        }
    }

    /**
     * Up/home returns result code 320 with an empty 'file' extra, the same code
     * SelectFileClickListener2 uses with a real path, so the caller tells them apart by the extra.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:

                Intent previewIntent = new Intent();
                previewIntent.putExtra("file", "");
                setResult(320, previewIntent);
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            receiver.setReceiver(null);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Used by onReceiveResult for documents; it installs PreviewWebViewClient, while the
     * stored-copy path in onCreate uses DocumentWebViewClient.
     */
    private void loadWebPreview(String url) {
        webView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        webView.loadUrl(url);
        webView.setWebViewClient(new PreviewWebViewClient(this));
    }
}
