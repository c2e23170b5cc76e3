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
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Cloud storage and social accounts. The Dropbox, Drive, OneDrive and social sign-ins are
 * stand-ins that never sign in, so these tests follow the app's own not-connected paths.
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
        ChatDatabase.closeInstance();
    }

    // ------------------------------------------------------------------ cloud storage

    @Test
    public void cloudTabShowsNotConnectedAndOpensOneDriveSignIn() {
        FragmentActivity home = home(new Intent(context, HomeActivity.class));
        View cloud = fragment(home, CloudAccountsFragment.class).getView();
        String connect = context.getString(R.string.tab_cloudaccounts_connecttab);
        for (int id : new int[]{R.id.cloud_accounts_dropbox_button, R.id.cloud_accounts_gdrive_button,
                R.id.cloud_accounts_microsoft_one_drive_button}) {
            assertEquals(connect, ((TextView) cloud.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.microsoft_onedrivelayout).getVisibility());

        cloud.findViewById(R.id.cloud_accounts_microsoft_one_drive_button).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(OneDriveActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    @Test
    public void dropboxAndDriveOpenTheirAuthorizationPagesAndStaySignedOut() {
        FragmentActivity home = home(new Intent(context, HomeActivity.class));
        View cloud = fragment(home, CloudAccountsFragment.class).getView();

        cloud.findViewById(R.id.dropbox_layout).performClick();
        Intent dropbox = shadowOf(home).getNextStartedActivity();
        assertEquals(DropboxAuthActivity.class.getName(), dropbox.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(DropboxAuthActivity.class, dropbox).setup().get();
        String url = shadowOf((WebView) auth.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www.dropbox.com/1/oauth2/authorize?") && url.contains("response_type=code"));
        assertNull(shadowOf(auth).getNextStartedActivity());   // no code came back: no token exchange
        assertFalse(context.getSharedPreferences("dropbox", 0).getBoolean("dropbox_loggedin", false));

        cloud.findViewById(R.id.gdrive_layout).performClick();
        assertEquals(GoogleAuthActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectedDropboxShowsItsAccountAndOpensTheAccountScreen() {
        context.getSharedPreferences("dropbox", 0).edit().putBoolean("dropbox_loggedin", true).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dropbox_email", "asha@mail.example").commit();
        FragmentActivity home = home(new Intent(context, HomeActivity.class));
        View cloud = fragment(home, CloudAccountsFragment.class).getView();
        assertEquals(View.GONE, cloud.findViewById(R.id.cloud_accounts_dropbox_button).getVisibility());
        assertEquals("asha@mail.example", ((TextView) cloud.findViewById(R.id.cloud_accounts_dropbox_user_name_label)).getText().toString());

        cloud.findViewById(R.id.dropbox_layout).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineConnectOnlyTellsTheUser() {
        FragmentActivity home = home(new Intent(context, HomeActivity.class));
        View cloud = fragment(home, CloudAccountsFragment.class).getView();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cloud.findViewById(R.id.cloud_accounts_dropbox_button).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ social accounts

    @Test
    public void twitterConnectOpensItsSignInAndTheAccountStaysDisconnected() throws Exception {
        FragmentActivity home = home(new Intent(context, HomeActivity.class));
        View social = fragment(home, AccountsFragment.class).getView();
        // the Social tab, as its tab opens it
        ((android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the Social tab shows its rows", social.findViewById(R.id.button_twitter).isShown() && social.findViewById(R.id.twitter_row).getHeight() > 0);
        Screens.shot(home, "accounts_social");
        assertEquals(context.getString(R.string.connect), ((TextView) social.findViewById(R.id.button_twitter)).getText().toString());

        social.findViewById(R.id.button_twitter).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(TwitterLoginActivity.class.getName(), signIn.getComponent().getClassName());
        assertFalse(LoginStatus.isTwitterLoggedIn(context));
    }

    @Test
    public void facebookDisconnectClearsTheAccountAndReturnsToTheSocialTab() {
        context.getSharedPreferences("fb-MyPref", 0).edit().putString("accessToken", "token-1")
                .putString("facebookuser", "Asha F").commit();
        FragmentActivity home = home(new Intent(context, HomeActivity.class));
        View social = fragment(home, AccountsFragment.class).getView();
        assertEquals("Asha F", ((TextView) social.findViewById(R.id.facebook_status)).getText().toString());

        social.findViewById(R.id.facebook_row).performClick();
        Intent logout = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialLogoutActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals("Facebook", logout.getStringExtra("cloudname"));
        Activity screen = Robolectric.buildActivity(SocialLogoutActivity.class, logout).setup().get();
        screen.findViewById(R.id.logoutImageButton).performClick();
        assertFalse(LoginStatus.isFacebookLoggedIn(context));

        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        FragmentActivity again = home(back);
        View socialAgain = fragment(again, AccountsFragment.class).getView();
        assertEquals(View.VISIBLE, socialAgain.findViewById(R.id.button_facebook).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) again.findViewById(R.id.pagerAccounts)).getCurrentItem());
    }

    // ------------------------------------------------------------------ helpers

    private static FragmentActivity home(Intent intent) {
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
