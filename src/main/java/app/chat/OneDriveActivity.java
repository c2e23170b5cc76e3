package app.chat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Signs in to the drive service and imports the user's files. onCreate creates a DriveClient,
 * stores it in the application so SignInActivity can reuse it, and starts login with
 * OneDriveConnectListener. After a successful sign-in, that listener installs a ChatEventHandler
 * on the application and calls loadRoot and loadFolder. Their callbacks store the account and file
 * entries, and the activity finishes from OneDriveFilesCallback. Preferences are kept in the
 * private accountinfo file, which SignInActivity opens too.
 */
public class OneDriveActivity extends BaseActivity {

    private ChatEventHandler fileSession;
    private DriveClient oneDriveClient;
    ImageView closeButton;
    Activity activity;
    MainApplication app;
    SharedPreferences prefs;
    /**
     * Starting folder passed to loadFolder after sign-in. Folder ids found later are loaded the
     * same way.
     */
    String rootPath = "me/skydrive";
    /**
     * Overwritten by OneDriveItemCallback with the id of the item just visited, and read when that
     * item is saved.
     */
    String currentFolderId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = (ImageView)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new CloseClickListener4(this));

        prefs = getSharedPreferences("accountinfo", MODE_PRIVATE);
        app = (MainApplication) getApplication();

        oneDriveClient = new DriveClient(app, "YOUR_ONEDRIVE_CLIENT_ID");
        // SignInActivity reads this client back through getMainHandler.
        app.setMainHandler( oneDriveClient);
        activity = this;
        oneDriveClient.login(activity, Arrays.asList(DriveScope.scopes),new OneDriveConnectListener(this) );
    }

    final void showToast(String msg) {
        Toast.makeText(this, msg,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every cookie held by the WebView cookie store each time the activity stops.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        // Reports every menu item as handled, whatever its id.
        return true;
    }

    void loadFolder(String folderId){
        assert folderId != null;
        // Needs the chat handler that OneDriveConnectListener sets after a successful login. The
        // path fetched is the folder id followed by /files.
        fileSession = app.getChatHandler();
        fileSession.fetch(folderId + "/files",new OneDriveFilesCallback(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void loadRoot() {
        fileSession = app.getChatHandler();
        fileSession.fetch("me",new OneDriveAccountCallback(this));
    }
}
