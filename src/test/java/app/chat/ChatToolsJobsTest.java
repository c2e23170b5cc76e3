package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tools around a conversation (cloud files, media, forwarding, message care, notifications, themes). */
@RunWith(AppTestRunner.class)
public class ChatToolsJobsTest {

    private Application app;
    private ChatDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
    }

    @After
    public void tearDown() {
        MainApplication.releaseDatabase();
    }

    /**
     * In a chat, the attach popup's cloud row: the cloud SDK stand-ins are never signed in, so it opens the accounts
     * screen, where the account shows "connect" and a tap goes to the sign-in screen.
     */
    @Test
    public void cloudStorageNotSignedInAsksToConnect() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        db.saveContact(new ContactData(0, "Ravi", ravi.number, "", "91", "", "", ravi.imei + "/" + ravi.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.os.Bundle info = new android.os.Bundle();
        info.putString("contactNumber", ravi.number);
        info.putString("contactName", "Ravi");
        info.putString("chatType", ChatType.CHAT_SINGLE.toString());
        main.showChatScreen(info);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        com.galsano.gwc.ChatScreenActivity chat =
                (com.galsano.gwc.ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);

        chat.getView().findViewById(R.id.ivAttach).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layoutCloudOn).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (!CloudAccountsActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity(); // start-up may have started others
        }
        CloudAccountsActivity accounts = Robolectric.buildActivity(CloudAccountsActivity.class, opened).setup().get();
        TextView status = (TextView) accounts.findViewById(R.id.dropbox_account_status);
        assertEquals(AppUtils.getStringResource(accounts, R.string.connect), status.getText().toString());

        accounts.findViewById(R.id.dropbox_account_layout).performClick();
        Intent next = shadowOf(accounts).getNextStartedActivity();
        assertEquals(DropboxAuthActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The theme sync asks the service for its themes (GetThemes), stores them and downloads the default one. */
    @Test
    public void themesSyncStoresServerThemesAndFetchesTheDefault() {
        ThemesSyncService sync = Robolectric.buildService(ThemesSyncService.class).create().get();
        sync.onHandleIntent(new Intent(app, ThemesSyncService.class));

        boolean classic = false;
        for (int status = 0; status <= 1; status++) {
            for (ThemeData t : db.getThemesByStatus(status)) classic |= "Classic".equals(t.getThemeName());
        }
        assertTrue(classic);
        File image = new File(AppUtils.getStringPreference("uandmedirectorypath", app) + "/themes/Classic.png");
        assertTrue(image.length() > 0);
    }
}
