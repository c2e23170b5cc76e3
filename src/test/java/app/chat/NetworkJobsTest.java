package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My network and favourites, blocking, company e-mail and coworkers. */
@RunWith(AppTestRunner.class)
public class NetworkJobsTest {

    private Application app;
    private TestUser me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContactsJobsTest.PhoneBook.ROWS.clear();
        Robolectric.setupContentProvider(ContactsJobsTest.PhoneBook.class, ContactsContract.AUTHORITY);
        me = TestUser.signedIn(app, "Asha");
    }

    @After
    public void tearDown() {
        MainApplication.releaseDatabase();
    }

    private static ChatDatabase db() {
        return ContactsJobsTest.db();
    }

    /** A friend: an app user in my phone book, found by the app's contact sync. */
    private TestUser friend(String name) throws Exception {
        TestUser user = TestUser.remote(name);
        ContactsJobsTest.PhoneBook.add(name, user.number, null);
        ChatHelper.startSyncService(app);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(RefreshContactService.class, started).create().get().onHandleIntent(started);
        assertEquals(ContactStatus.ADDED.toString(), db().getContactStatus(user.number));
        return user;
    }

    /** A friend with a chat in my chat list, and the main screen showing it. */
    private MainActivity mainWithChat(TestUser friend) {
        ContactsJobsTest.chatWith(friend.number, "Hello Asha", MessageType.TEXT);
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** From the main screen's menu: Settings, then Privacy. */
    private static PrivacySettingsActivity privacy(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.settings);
        android.app.Activity settings = Robolectric.buildActivity(SettingsActivity3.class, Waits.started(main, SettingsActivity3.class)).setup().get();
        settings.findViewById(R.id.helpLayout).performClick();
        return Robolectric.buildActivity(PrivacySettingsActivity.class, Waits.started(settings, PrivacySettingsActivity.class)).setup().get();
    }

    /** From the main screen: Settings, Privacy, then its Contacts and coworkers row: my network. */
    private static VisibilityActivity myNetwork(MainActivity main) {
        PrivacySettingsActivity privacy = privacy(main);
        privacy.findViewById(R.id.last_seen_layout).performClick();
        VisibilityActivity network = Robolectric.buildActivity(VisibilityActivity.class,
                Waits.started(privacy, VisibilityActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return network;
    }

    // ---- Browse my network and add favourites

    @Test
    public void aFriendMadeFavouriteFromTheirProfileIsAmongMyFavourites() throws Exception {
        TestUser ravi = friend("Ravi");
        ChatActivity profile = ContactsJobsTest.viewProfile(mainWithChat(ravi), "Ravi", ChatActivity.class);

        shadowOf(profile).clickMenuItem(R.id.action_favorite);

        Intent started = shadowOf(app).getNextStartedService();
        while (!FavoriteService.class.getName().equals(started.getComponent().getClassName()))
            started = shadowOf(app).getNextStartedService();
        assertEquals("ADD", started.getStringExtra("flag"));
        Robolectric.buildService(FavoriteService.class, started).create().get().onHandleIntent(started);
        assertTrue(db().isFavorite(ravi.number));
        assertEquals(ravi.number, db().getFavorites().get(0).getNumber());
    }

    /** From the main screen's drawer, the wall's My network: my favourite and my other friend, a readable row each. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void myNetworkFromTheWallListsMyFavouriteAndMyFriendsARowEach() throws Exception {
        TestUser ravi = friend("Ravi");
        friend("Mira");
        db().setContactFavorite(ravi.number, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.fourthOptionLayout).performClick();
        WallActivity wall = Robolectric.buildActivity(WallActivity.class, Waits.started(main, WallActivity.class)).setup().visible().get();

        shadowOf(wall).clickMenuItem(R.id.refresh_contacts); // "My network"
        ContactsActivity network = Robolectric.buildActivity(ContactsActivity.class, Waits.started(wall, ContactsActivity.class)).setup().visible().get();
        Screens.shot(network, "my-network-contacts");
        assertTrue("the title bar's Wall item shows its word", Screens.hasText(network.getWindow().getDecorView(), "Wall"));

        android.support.v7.widget.RecyclerView list = network.findViewById(R.id.contact_listview);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            assertTrue("row height " + row.getHeight(), row.getHeight() < network.getWindow().getDecorView().getHeight() / 6);
            for (String text : new String[] {"Favorites", "Ravi", "Contacts", "Mira"})
                if (Screens.hasText(row, text)) shown.add(text);
        }
        assertEquals("[Favorites, Ravi, Contacts, Mira]", shown.toString());
    }

    /** The rows the network list shows now, each bound (every section at once). */
    private static List<android.view.View> rows(VisibilityActivity network) {
        android.widget.ListView list = (android.widget.ListView) network.findViewById(R.id.contacts_enhanced_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);
        List<android.view.View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static android.view.View rowOf(VisibilityActivity network, String name) {
        for (android.view.View row : rows(network))
            if (Screens.hasText(row, name)) return row;
        throw new AssertionError("no row " + name);
    }

    private static android.view.View withText(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** From my network: the Others tab offers the phone contacts without the app; a tapped row counts as picked. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theOthersTabInvitesThePickedPhoneContactsBySms() throws Exception {
        ContactsJobsTest.PhoneBook.add("Plumber", "9000011111", null);
        friend("Ravi"); // runs the contact sync over the whole phone book
        VisibilityActivity network = myNetwork(Robolectric.buildActivity(MainActivity.class).setup().get());

        network.findViewById(R.id.tab_other_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.shot(network, "my-network-others");
        rowOf(network, "Plumber").performClick();
        shadowOf(network).clickMenuItem(R.id.item_invite);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        Intent sms = Waits.started(network, null);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9000011111", sms.getDataString());
    }

    /** From my network: the Others tab heads only the first phone contact of an initial with its letter. */
    @Test
    public void theOthersTabHeadsEachInitialOnce() throws Exception {
        ContactsJobsTest.PhoneBook.add("Plumber", "9000011111", null);
        ContactsJobsTest.PhoneBook.add("Painter", "9000022222", null);
        friend("Ravi"); // runs the contact sync over the whole phone book
        VisibilityActivity network = myNetwork(Robolectric.buildActivity(MainActivity.class).setup().get());

        network.findViewById(R.id.tab_other_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int headed = 0;
        for (String name : new String[] {"Plumber", "Painter"})
            if (rowOf(network, name).findViewById(R.id.labeltxt).getVisibility() == android.view.View.VISIBLE) headed++;
        assertEquals("rows headed by the letter P", 1, headed);
    }

    /** My network lists my friends; Accept on a friend's row makes them a favourite at the service and here, and favourites are only those. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void myNetworkListsMyFriendsAndAcceptMakesOneMyOnlyFavourite() throws Exception {
        TestUser ravi = friend("Ravi");
        friend("Mira");
        VisibilityActivity network = myNetwork(Robolectric.buildActivity(MainActivity.class).setup().get());
        Screens.shot(network, "my-network");
        assertTrue(Screens.hasText(rowOf(network, "Mira"), "Mira"));

        android.view.View accept = withText(rowOf(network, "Ravi"), "Accept"); // the row's buttons carry their position as id
        assertEquals(android.view.View.VISIBLE, accept.getVisibility());
        accept.performClick();

        Waits.waitFor(() -> db().isFavorite(ravi.number));
        assertEquals(1, db().getFavoriteContacts().size());
        assertEquals(ravi.number, db().getFavoriteContacts().get(0).getNumber());
        Waits.waitFor(() -> rows(network).stream().anyMatch(r -> Screens.hasText(r, "Favourites"))); // their section's header
    }

    /** Android's part: runs each contact sync (RefreshContactService) the app has started, in turn, as its queue would. */
    private void runStartedContactSyncs() throws Exception {
        Waits.idle(500); // the AsyncTasks that start it run on threads of their own
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent() == null || !RefreshContactService.class.getName().equals(started.getComponent().getClassName())) continue;
            Robolectric.buildService(RefreshContactService.class, started).create().get().onHandleIntent(started);
            Waits.idle(500); // its broadcast reaches the screen; a sync started then is queued
        }
    }

    /** My network with phone contacts but no friend on the app: its loading dialog closes once the contact sync is done. */
    @Test
    public void myNetworkWithoutFriendsClosesItsLoadingDialog() throws Exception {
        ContactsJobsTest.PhoneBook.add("Plumber", "9000011111", null);
        VisibilityActivity network = myNetwork(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue("the loading dialog shows while the contacts sync", network.progressDialog.isShowing());
        runStartedContactSyncs();
        assertEquals(ContactStatus.INVITE.toString(), db().getContactStatus("9000011111")); // synced: one to invite
        assertFalse("the loading dialog is gone", network.progressDialog.isShowing());
    }

    // ---- Block or unblock a contact

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFriendBlockedFromTheirProfileIsListedInPrivacysBlockedContactsAndUnblockedThere() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser mira = friend("Mira");
        MainActivity main = mainWithChat(ravi);
        ChatActivity profile = ContactsJobsTest.viewProfile(main, "Ravi", ChatActivity.class);
        shadowOf(profile).clickMenuItem(R.id.action_clear_chat); // "Block"
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Block contact", ((TextView) ask.findViewById(R.id.confirm_title)).getText().toString());
        assertEquals("Are you sure you want to block this contact?", ((TextView) ask.findViewById(R.id.confirm_message)).getText().toString());
        ask.findViewById(R.id.positive_button).performClick();
        assertTrue(db().isBlocked(ravi.number));
        assertTrue(db().isWallBlocked(ravi.number));
        assertEquals("You've blocked Ravi.\nUnblock to continue messaging.",
                ((TextView) profile.findViewById(R.id.blocked_text)).getText().toString());
        PrivacySettingsActivity privacy = privacy(main);

        privacy.findViewById(R.id.blocked_layout).performClick();
        ProfileActivity2 blocked = Robolectric.buildActivity(ProfileActivity2.class,
                Waits.started(privacy, ProfileActivity2.class)).setup().visible().get();
        android.widget.ListView list = (android.widget.ListView) blocked.findViewById(R.id.contacts_list);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.shot(blocked, "blocked-contacts");
        assertTrue(Screens.hasText(list, "Blocked Contacts"));
        assertTrue("Mira's number once with its code", Screens.hasText(list, "+91" + mira.number));
        android.view.View raviRow = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (Screens.hasText(list.getChildAt(i), "Ravi") && list.getChildAt(i).findViewById(R.id.contact_checkbox) != null) {
                raviRow = list.getChildAt(i);
                break;
            }
        assertNotNull("Ravi's row", raviRow);
        assertTrue("the blocked row carries Ravi's number", Screens.hasText(raviRow, "+91" + ravi.number));

        raviRow.findViewById(R.id.contact_checkbox).performClick();
        blocked.findViewById(R.id.block_btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        Waits.waitFor(() -> !db().isBlocked(ravi.number));
        assertFalse(db().isWallBlocked(ravi.number));
    }

    // ---- Company e-mail, coworkers

    /** The code the stand-in e-mailed to the address. */
    private static String mailedCode(String email) throws Exception {
        Matcher m = Pattern.compile("code is (\\d{6})").matcher(ContactsJobsTest.outbox(email));
        String code = null;
        while (m.find()) code = m.group(1);
        assertNotNull("no code mailed to " + email, code);
        return code;
    }

    /** Another user registers and verifies a company e-mail with the same requests the app sends. */
    private static void verifiedCoworker(TestUser user, String email) throws Exception {
        List<NameValuePair> update = new ArrayList<>();
        update.add(new BasicNameValuePair("IMEINo", user.imei));
        update.add(new BasicNameValuePair("MobileNo", user.number));
        update.add(new BasicNameValuePair("CompanyEmail", email));
        assertTrue(ChatHelper.postFormToService(update, "UpdateCompanyEmail").contains("success"));
        List<NameValuePair> verify = new ArrayList<>();
        verify.add(new BasicNameValuePair("MobileNo", user.number));
        verify.add(new BasicNameValuePair("CompanyEmail", email));
        verify.add(new BasicNameValuePair("VerificationCode", mailedCode(email)));
        assertTrue(ChatHelper.postFormToService(verify, "VerifyCompanyEmail").contains("success"));
    }

    /**
     * A friend who verified an e-mail of my company, flagged a coworker on my phone as the coworkers' fetch flags a
     * contact, my company e-mail kept verified as after my own verification (the Coworkers feature comes with the
     * client's features, fetched at start).
     */
    static TestUser myCoworker(Application app, String name) throws Exception {
        TestUser user = TestUser.friend(name);
        String acme = "acme" + user.number + ".com"; // a company of this run alone
        verifiedCoworker(user, name.toLowerCase() + "@" + acme);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mycompanyemail", "me@" + acme).commit();
        AppUtils.storeBooleanPref("email_verified", true, app);
        MainApplication.getDatabase(app).updateCompanyEmail(user.number, name.toLowerCase() + "@" + acme);
        MainApplication.getDatabase(app).setCoworker(user.number, true);
        return user;
    }

    /** My network's Coworkers tab takes a company e-mail on a two-letter country domain and mails its code. */
    @Test
    public void aCompanyEmailOnATwoLetterCountryDomainIsTaken() throws Exception {
        String email = "asha_m@acme" + me.number + ".in";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.waitFor(() -> "true".equals(ChatHelper.getCoworkers(app))); // the client's features, fetched at start
        VisibilityActivity network = myNetwork(main);
        network.findViewById(R.id.tab_coworker_layout).performClick();

        ((EditText) network.findViewById(R.id.email)).setText(email);
        network.findViewById(R.id.save).performClick();
        Waits.waitFor(() -> email.equals(ChatHelper.getCompanyEmail(app)));
        assertTrue(ContactsJobsTest.outbox(email).contains("verification code"));
    }

    /**
     * From the main screen (settings, privacy, contacts and coworkers): my network's Coworkers tab refuses a public
     * address and takes my company e-mail, a wrong code keeps the screen that opens, the mailed one verifies it, and
     * my coworker, not in my contacts, is listed there and, on the next start, in the main screen's Coworkers tab
     * under one Recommended header row, which offers Invite all, for the coworker I invited.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void myCompanyEmailIsSavedVerifiedWithTheMailedCodeAndMyCoworkersListed() throws Exception {
        String acme = "acme" + me.number + ".com"; // a company of this run alone (the stand-in keeps its users)
        TestUser ravi = TestUser.remote("Ravi");
        verifiedCoworker(ravi, "ravi@" + acme);
        TestUser kiran = TestUser.remote("Kiran");
        List<NameValuePair> invite = new ArrayList<>(); // as a coworker row's Invite sends it
        invite.add(new BasicNameValuePair("toMobileNo", kiran.number));
        invite.add(new BasicNameValuePair("UserName", "Kiran"));
        invite.add(new BasicNameValuePair("toEmail", "kiran@" + acme));
        invite.add(new BasicNameValuePair("MobileNo", me.number));
        assertTrue(ChatHelper.postFormToService(invite, "InvitetoCoworkers").contains("success"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.waitFor(() -> "true".equals(ChatHelper.getCoworkers(app))); // the client's features, fetched at start
        VisibilityActivity network = myNetwork(main);
        network.findViewById(R.id.tab_coworker_layout).performClick();

        ((EditText) network.findViewById(R.id.email)).setText("asha@gmail.com");
        network.findViewById(R.id.save).performClick();
        assertTrue(android.text.TextUtils.isEmpty(ChatHelper.getCompanyEmail(app)));
        assertEquals("[]", ContactsJobsTest.outbox("asha@gmail.com").trim());

        ((EditText) network.findViewById(R.id.email)).setText("asha@" + acme);
        network.findViewById(R.id.save).performClick();
        Waits.waitFor(() -> ("asha@" + acme).equals(ChatHelper.getCompanyEmail(app)));
        Intent opened = Waits.started(network, EmailVerificationActivity.class);
        EmailVerificationActivity verify = Robolectric.buildActivity(EmailVerificationActivity.class, opened).setup().visible().get();
        assertEquals("asha@" + acme, ((TextView) verify.findViewById(R.id.emailidEdit)).getText().toString());
        String code = mailedCode("asha@" + acme);
        ((EditText) verify.findViewById(R.id.emailcode)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.resendEmail).performClick();
        Waits.waitFor(() -> "Verfication fail".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertFalse(verify.isFinishing());
        ((EditText) verify.findViewById(R.id.emailcode)).setText(code);
        Screens.shot(verify, "company-email-code");
        verify.findViewById(R.id.resendEmail).performClick();
        Waits.waitFor(verify::isFinishing);
        shadowOf(network).receiveResult(opened, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());

        Waits.waitFor(() -> rows(network).stream().anyMatch(r -> Screens.hasText(r, "Ravi")));
        network.findViewById(R.id.contacts_enhanced_list).requestLayout(); // laid out again on the screen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Screens.shot(network, "my-network-coworkers");
        assertEquals("ravi@" + acme, db().getContactByNumber(ravi.number).getCmpyEmailId());
        assertTrue(AppUtils.isEmailVerified(app));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        android.view.View coworkersTab = ((android.view.ViewGroup) ((android.view.ViewGroup) MainActivity.tabStrip).getChildAt(0)).getChildAt(3);
        assertTrue(Screens.hasText(coworkersTab, "Coworkers"));
        coworkersTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) next.findViewById(R.id.recycler_view);
        Waits.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 20000);
            return Screens.hasText(list, "Ravi");
        });
        Screens.shot(next, "coworkers");
        android.view.View header = list.getChildAt(1); // Ravi, the header, Kiran
        assertEquals("Recommended", ((TextView) header.findViewById(R.id.section_title)).getText().toString());
        assertEquals("Invite All 1", ((TextView) header.findViewById(R.id.invite_all)).getText().toString());
        assertFalse(header.findViewById(R.id.invite_button).isShown());
        assertFalse(header.findViewById(R.id.avatar).isShown());
        assertTrue(Screens.hasText(list.getChildAt(2), "Kiran"));
    }

    /**
     * My network's Coworkers tab, my company e-mail verified and my contacts refreshed since: the two coworkers I
     * invited are listed, each row offering Invite and no Accept (which makes a friend a favourite).
     */
    @Test
    public void theCoworkersTabListsMyInvitedCoworkersWithInviteAndNoAccept() throws Exception {
        String acme = "acme" + me.number + ".com"; // a company of this run alone
        verifiedCoworker(me, "asha@" + acme);
        for (TestUser invited : new TestUser[] {TestUser.remote("Kiran"), TestUser.remote("Mona")}) {
            List<NameValuePair> invite = new ArrayList<>(); // as a coworker row's Invite sends it
            invite.add(new BasicNameValuePair("toMobileNo", invited.number));
            invite.add(new BasicNameValuePair("UserName", invited.name));
            invite.add(new BasicNameValuePair("toEmail", invited.name.toLowerCase() + "@" + acme));
            invite.add(new BasicNameValuePair("MobileNo", me.number));
            assertTrue(ChatHelper.postFormToService(invite, "InvitetoCoworkers").contains("success"));
        }
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mycompanyemail", "asha@" + acme).commit();
        AppUtils.storeBooleanPref("email_verified", true, app);
        AppUtils.writeBooleanPref("contacts_refreshed", true, app); // as a finished contacts refresh marks it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Waits.waitFor(() -> "true".equals(ChatHelper.getCoworkers(app))); // the client's features, fetched at start
        VisibilityActivity network = myNetwork(main);
        network.findViewById(R.id.tab_coworker_layout).performClick();

        Waits.waitFor(() -> rows(network).stream().anyMatch(r -> Screens.hasText(r, "Mona")));
        for (String name : new String[] {"Kiran", "Mona"}) {
            android.view.View row = rowOf(network, name);
            assertEquals(android.view.View.VISIBLE, withText(row, "Invite").getVisibility());
            assertEquals(name + "'s row offers no Accept", android.view.View.GONE, withText(row, "Accept").getVisibility());
        }
    }

    /** My network's search, "rav" typed: only Ravi is listed, the typed letters marked in his name. */
    @Test
    public void myNetworksSearchListsOnlyTheMatchingFriend() throws Exception {
        friend("Ravi");
        friend("Mira");
        VisibilityActivity network = myNetwork(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(rows(network).stream().anyMatch(r -> Screens.hasText(r, "Mira")));

        ((EditText) network.findViewById(R.id.search_edittext_header)).setText("rav");
        assertFalse("Mira is left out", rows(network).stream().anyMatch(r -> Screens.hasText(r, "Mira")));
        CharSequence name = ((TextView) rowOf(network, "Ravi").findViewById(R.id.contact_enhanced_name)).getText();
        assertEquals(1, ((android.text.Spanned) name).getSpans(0, name.length(), android.text.style.ForegroundColorSpan.class).length);
    }
}
