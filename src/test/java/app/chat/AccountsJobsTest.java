package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud storage and social accounts, reached from a chat's attach popup. The Dropbox, Drive, OneDrive and
 * social sign-ins are stand-ins that never sign in, so these tests follow the app's own not-connected paths;
 * a connected account is the one its sign-in would have stored.
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AccountsJobsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestUser.signedIn(context, "Asha");
        // the white-label flags the welcome screen stores from GetClientTheme
        android.content.SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String flag : new String[]{"clouddata", "socialdata", "dropbox", "googledrive", "onedrive", "facebook",
                "twitter", "linkdin", "tumblr"}) {
            e.putString(flag, "true");
        }
        e.commit();
    }

    @After
    public void tearDown() {
        MainApplication.releaseDatabase();
    }

    // ------------------------------------------------------------------ cloud storage

    // ---- The Cloud tab shows each service not connected; OneDrive, Dropbox and Drive open their sign-ins,
    //      Dropbox its authorization page, and the account stays signed out; offline a tap only tells the user
    @Test
    public void cloudTabOpensEachSignInAndStaysSignedOut() throws Exception {
        FragmentActivity home = home();
        tab(home, 0);
        View cloud = fragment(home, CloudAccountsFragment.class).getView();
        String connect = context.getString(R.string.tab_cloudaccounts_connecttab);
        for (int id : new int[]{R.id.cloud_accounts_dropbox_button, R.id.cloud_accounts_gdrive_button,
                R.id.cloud_accounts_microsoft_one_drive_button}) {
            assertEquals(connect, ((TextView) cloud.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.microsoft_onedrivelayout).getVisibility());
        Screens.shot(home, "accounts_cloud");

        cloud.findViewById(R.id.cloud_accounts_microsoft_one_drive_button).performClick();
        assertEquals(OneDriveActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertFalse(home.isFinishing());

        cloud.findViewById(R.id.dropbox_layout).performClick();
        Intent dropbox = nextScreen(home);
        assertEquals(DropboxAuthActivity.class.getName(), dropbox.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(DropboxAuthActivity.class, dropbox).setup().get();
        String url = shadowOf((WebView) auth.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.dropbox.com/1/oauth2/authorize?") && url.contains("response_type=code"));
        assertNull(nextScreen(auth));   // no code came back: no token exchange
        assertFalse(context.getSharedPreferences("dropbox", 0).getBoolean("dropbox_loggedin", false));
        shadowOf(auth).clickMenuItem(android.R.id.home);   // the up arrow goes back
        assertTrue(auth.isFinishing());

        cloud.findViewById(R.id.gdrive_layout).performClick();
        Intent drive = nextScreen(home);
        assertEquals(GoogleAuthActivity.class.getName(), drive.getComponent().getClassName());
        Activity google = Robolectric.buildActivity(GoogleAuthActivity.class, drive).setup().get();
        shadowOf(google).clickMenuItem(android.R.id.home);   // the up arrow goes back
        assertTrue(google.isFinishing());

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cloud.findViewById(R.id.cloud_accounts_dropbox_button).performClick();
        assertNull(nextScreen(home));
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    // ---- Dropbox's row on the chat's cloud screen says connect and opens its sign-in; once connected, it opens the
    //      account screen; Home there shows the Cloud tab with the account, whose row opens the account screen again
    @Test
    public void connectedDropboxShowsItsAccountAndOpensTheAccountScreen() throws Exception {
        Activity accounts = cloudAccounts();
        assertEquals(context.getString(R.string.connect), ((TextView) accounts.findViewById(R.id.dropbox_account_status)).getText().toString());
        accounts.findViewById(R.id.dropbox_account_layout).performClick();
        assertEquals(DropboxAuthActivity.class.getName(), nextScreen(accounts).getComponent().getClassName());
        // what a completed Dropbox sign-in stores (DropboxLoginTask) before its screen closes
        context.getSharedPreferences("dropbox", 0).edit().putBoolean("dropbox_loggedin", true).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dropbox_email", "asha@mail.example").commit();
        accounts.findViewById(R.id.dropbox_account_layout).performClick();
        Intent open = nextScreen(accounts);
        assertEquals(AccountActivity.class.getName(), open.getComponent().getClassName());
        Activity account = Robolectric.buildActivity(AccountActivity.class, open).setup().get();
        Screens.shot(account, "accounts_dropbox_account");
        account.findViewById(R.id.menu_layout).performClick();
        FragmentActivity home = home(nextScreen(account));
        assertEquals(0, ((android.support.v4.view.ViewPager) home.findViewById(R.id.pagerAccounts)).getCurrentItem());

        View cloud = fragment(home, CloudAccountsFragment.class).getView();
        assertEquals(View.GONE, cloud.findViewById(R.id.cloud_accounts_dropbox_button).getVisibility());
        assertEquals("asha@mail.example", ((TextView) cloud.findViewById(R.id.cloud_accounts_dropbox_user_name_label)).getText().toString());
        cloud.findViewById(R.id.dropbox_layout).performClick();
        assertEquals(AccountActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    // ---- A Drive file previewed from a chat's attach popup, whose download fails: the preview's spinner, which the
    //      user cannot cancel, goes away, so the screen is not left blocked
    @Test
    public void drivePreviewWhoseDownloadFailsLeavesTheScreenUsable() throws Exception {
        // what a completed Drive sign-in stores (GoogleDriveSyncService): the account's file list
        JSONObject report = new JSONObject().put("title", "report.pdf").put("mimeType", "application/pdf")
                .put("fileExtension", "pdf").put("downloadUrl", "https://www.googleapis.com/drive/v2/files/f1?alt=media")
                .put("alternateLink", "https://drive.google.com/file/d/f1/view");
        context.getSharedPreferences("gdrive", 0).edit().putBoolean("gdrive_loggedin", true)
                .putString("gdrive_json", new JSONObject().put("items", new JSONArray().put(report)).toString()).commit();
        DriveConfig drive = fromAttachPopup(R.id.layout12, DriveConfig.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView files = (ListView) drive.findViewById(R.id.default_file_picker_list);
        files.getChildAt(0).findViewById(R.id.download_button).performClick();
        DownloadActivity preview = Robolectric.buildActivity(DownloadActivity.class, nextScreen(drive)).setup().get();
        assertTrue(preview.progressDialog.isShowing());

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!ConnectedAccountsService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();   // start-up's services
        }
        Robolectric.buildIntentService(ConnectedAccountsService.class, download).create().get().onHandleIntent(download);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the spinner goes when the download has failed", preview.progressDialog.isShowing());
    }

    // ------------------------------------------------------------------ social accounts

    @Test
    public void twitterConnectOpensItsSignInAndTheAccountStaysDisconnected() throws Exception {
        FragmentActivity home = home();
        View social = fragment(home, AccountsFragment.class).getView();
        tab(home, 1);
        assertTrue("the Social tab shows its rows", social.findViewById(R.id.button_twitter).isShown() && social.findViewById(R.id.twitter_row).getHeight() > 0);
        Screens.shot(home, "accounts_social");
        assertEquals(context.getString(R.string.connect), ((TextView) social.findViewById(R.id.button_twitter)).getText().toString());

        social.findViewById(R.id.button_twitter).performClick();
        Intent signIn = nextScreen(home);
        assertEquals(TwitterLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(LoginStatus.isTwitterLoggedIn(context));
    }

    // ---- A connected Facebook opens its logout screen; Skip there shows the account on the Social tab, whose
    //      row opens the logout screen again, and Log out clears the account and returns to the Social tab
    @Test
    public void facebookDisconnectClearsTheAccountAndReturnsToTheSocialTab() throws Exception {
        context.getSharedPreferences("fb-MyPref", 0).edit().putString("accessToken", "token-1")
                .putString("facebookuser", "Asha F").commit();
        Activity accounts = cloudAccounts();
        accounts.findViewById(R.id.facebook_account_layout).performClick();
        Activity skipped = logoutScreen(nextScreen(accounts));
        Screens.shot(skipped, "accounts_social_logout");
        skipped.findViewById(R.id.relativeLayout).performClick();
        FragmentActivity home = home(nextScreen(skipped));
        View social = fragment(home, AccountsFragment.class).getView();
        assertEquals("Asha F", ((TextView) social.findViewById(R.id.facebook_status)).getText().toString());

        social.findViewById(R.id.facebook_row).performClick();
        Activity screen = logoutScreen(nextScreen(home));
        screen.findViewById(R.id.logoutImageButton).performClick();
        assertFalse(LoginStatus.isFacebookLoggedIn(context));

        Intent back = nextScreen(screen);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        FragmentActivity again = home(back);
        View socialAgain = fragment(again, AccountsFragment.class).getView();
        assertEquals(View.VISIBLE, socialAgain.findViewById(R.id.button_facebook).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) again.findViewById(R.id.pagerAccounts)).getCurrentItem());

        // Connect opens the sign-in again, and its up arrow goes back as its Back key does
        socialAgain.findViewById(R.id.button_facebook).performClick();
        Intent login = nextScreen(again);
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        shadowOf(facebook).clickMenuItem(android.R.id.home);
        assertTrue(facebook.isFinishing());
        assertNull(nextScreen(facebook));
    }

    // ------------------------------------------------------------------ helpers

    /** the cloud and social accounts screen, as a chat's attach popup reaches it: the cloud screen's
     *  Facebook row opens the Facebook sign-in, and its Skip lands on the Social tab */
    private FragmentActivity home() throws Exception {
        Activity accounts = cloudAccounts();
        accounts.findViewById(R.id.facebook_account_layout).performClick();
        Intent login = nextScreen(accounts);
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        Screens.shot(facebook, "accounts_facebook_login");
        facebook.findViewById(R.id.fb_login_layout).performClick();
        FragmentActivity home = home(nextScreen(facebook));
        assertEquals(1, ((android.support.v4.view.ViewPager) home.findViewById(R.id.pagerAccounts)).getCurrentItem());
        return home;
    }

    /** the chat's cloud screen: a chat opened from the chat list, its attach popup's cloud row */
    private Activity cloudAccounts() throws Exception {
        return fromAttachPopup(R.id.layoutCloudOn, CloudAccountsActivity.class);
    }

    /** the screen that a row of the attach popup opens, in a chat opened from the chat list */
    private <T extends Activity> T fromAttachPopup(int row, Class<T> screen) throws Exception {
        String raviName = TestUser.remote("Ravi").listedAsFriend(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, raviName).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        main.findViewById(R.id.ivAttach).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return Robolectric.buildActivity(screen, Waits.started(main, screen)).setup().get();   // start-up may have started others
    }

    private static Activity logoutScreen(Intent open) {
        assertEquals(SocialLogoutActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Facebook", open.getStringExtra("cloudname"));
        return Robolectric.buildActivity(SocialLogoutActivity.class, open).setup().get();
    }

    /** the next screen the activity started, past the permission requests (which name no screen) */
    private static Intent nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    /** taps the tab at this position in the screen's tab strip */
    private static void tab(FragmentActivity home, int position) {
        ((android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, ((android.support.v4.view.ViewPager) home.findViewById(R.id.pagerAccounts)).getCurrentItem());
    }

    private static FragmentActivity home(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
