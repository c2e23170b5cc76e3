package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * Login sessions, the pattern lock and the app language.
 */
@RunWith(AppTestRunner.class)
public class SecurityJobsTest {

    private Application app;
    private SharedPreferences lockPrefs;
    private TestUser me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(app, "Asha");
        // the app keeps its lock store in a static: give it this test's application
        MainApplication.prefsHelper = new EncryptedPreferences(app);
        lockPrefs = MainApplication.prefsHelper.sharedPreferences;
        PatternLockActivity.active = false;
        ChatScreenActivity.pendingCount = 0;
        ChatScreenActivity.maxMessages = 100;
        AppUtils.isConnected = false;   // an earlier test's registration or picker leaves this static set
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        MainApplication.isInBackground = false;
        ChatDatabase.closeInstance();
    }

    // ------------------------------------------------------------------

    @Test
    public void loginSessionsAreListedAndAllCanBeEnded() throws Exception {
        SecurityActivity security = openSessions();
        ListView list = (ListView) security.findViewById(R.id.sessions_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());

        security.findViewById(R.id.ll_terminate_session).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitFor(security::isFinishing);
        assertEquals("No list", sessions().getString("Status"));

        // with none left the screen shows the empty state and no "terminate all"
        SecurityActivity empty = openSessions();
        waitFor(() -> empty.findViewById(R.id.ll_terminate_session).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_list_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.sessions_listview).getVisibility());
    }

    @Test
    public void oneSessionCanBeEndedAndDeclinedConfirmationsKeepThem() throws Exception {
        SecurityActivity security = openSessions();
        ListView list = (ListView) security.findViewById(R.id.sessions_listview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);

        security.findViewById(R.id.ll_terminate_session).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        list.getChildAt(0).findViewById(R.id.ll_sesion_list_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(security.isFinishing());
        assertEquals(1, sessions().getJSONArray("Sessions").length());

        list.getChildAt(0).findViewById(R.id.ll_sesion_list_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        waitFor(security::isFinishing);
        assertEquals("Session Removed", ShadowToast.getTextOfLatestToast());
        assertEquals("No list", sessions().getString("Status"));
    }

    // ------------------------------------------------------------------

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void patternIsSetFromPrivacyAndThenGuardsTheAppOnReturn() throws Exception {
        SettingsActivity3 hub = SettingsJobsTest.openHub();
        hub.findViewById(R.id.helpLayout).performClick();
        ActivityController<PrivacySettingsActivity> shown = Robolectric.buildActivity(PrivacySettingsActivity.class,
                Waits.started(hub, PrivacySettingsActivity.class)).setup();
        PrivacySettingsActivity privacy = shown.get();
        privacy.findViewById(R.id.about_us_layout).performClick();
        ActivityController<PatternLockActivity> setting = Robolectric.buildActivity(PatternLockActivity.class,
                Waits.started(privacy, PatternLockActivity.class)).setup();
        PatternLockActivity set = setting.get();
        // the security question and its answer are chosen while the pattern is drawn
        String question = app.getResources().getStringArray(R.array.security_questions_array)[1];
        AutoCompleteTextView questionField = (AutoCompleteTextView) set.findViewById(R.id.securityQuestionOptions);
        questionField.performClick();
        assertTrue(questionField.isPopupShowing());
        ListView questions = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        questions.performItemClick(questions.getChildAt(1), 1, 1);
        assertEquals(question, questionField.getText().toString());
        ((EditText) set.findViewById(R.id.finalAnswer)).setText("Pune");
        draw(set, 0, 1, 2, 5);
        Screens.shot(set, "pattern_set");
        set.findViewById(R.id.set).performClick();
        draw(set, 0, 1, 2, 8);
        set.findViewById(R.id.set).performClick();
        assertFalse("a different second drawing is refused", set.isFinishing());
        draw(set, 0, 1, 2, 5);
        set.findViewById(R.id.set).performClick();
        assertTrue(set.isFinishing());
        setting.pause().stop().destroy();
        assertTrue(lockPrefs.getBoolean("pattern_avail", false));
        assertEquals(question, lockPrefs.getString("question", null));

        // with a pattern, the Privacy row opens the lock settings instead
        privacy.findViewById(R.id.about_us_layout).performClick();
        assertEquals(PasscodeSettingsActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        // the screen turned off and on again: the lock screen comes first, and only the right pattern opens it
        shown.pause().stop();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        shown.restart().start().resume();
        Intent lock = Waits.started(privacy, PatternLockActivity.class);
        ActivityController<PatternLockActivity> unlocking = Robolectric.buildActivity(PatternLockActivity.class, lock).setup();
        PatternLockActivity unlock = unlocking.get();
        draw(unlock, 0, 3, 6);
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        assertEquals(523, shadowOf(unlock).getResultCode());

        // a forgotten pattern at the next start, once these screens are closed: the lock screen asks the stored
        // question, and only its answer removes the pattern; the main screen stays open
        unlocking.pause().stop().destroy();
        shown.pause().stop().destroy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent atStart = Waits.started(main, PatternLockActivity.class);
        PatternLockActivity forgot = Robolectric.buildActivity(PatternLockActivity.class, atStart).setup().get();
        assertEquals(question, ((TextView) forgot.findViewById(R.id.securityQuestionOptions)).getText().toString());
        EditText answer = (EditText) forgot.findViewById(R.id.finalAnswer);
        answer.setText("Pune");
        Screens.shot(forgot, "unlock");
        answer.setText("Delhi");
        forgot.findViewById(R.id.finalAnsCheck).performClick();
        assertFalse(forgot.isFinishing());
        answer.setText("Pune");
        forgot.findViewById(R.id.finalAnsCheck).performClick();
        assertTrue(forgot.isFinishing());
        assertFalse(lockPrefs.getBoolean("pattern_avail", true));
        shadowOf(main).receiveResult(atStart, shadowOf(forgot).getResultCode(), shadowOf(forgot).getResultIntent());
        assertFalse(main.isFinishing());
    }

    @Test
    public void patternIsChangedAndTurnedOffOnlyWithTheCurrentPattern() throws Exception {
        // a pattern set from Privacy, whose row then opens the lock settings
        PrivacySettingsActivity privacy = SettingsJobsTest.open(SettingsJobsTest.openHub(), R.id.helpLayout, PrivacySettingsActivity.class);
        PatternLockActivity first = SettingsJobsTest.open(privacy, R.id.about_us_layout, PatternLockActivity.class);
        draw(first, 0, 4, 8, 5);
        first.findViewById(R.id.set).performClick();
        draw(first, 0, 4, 8, 5);
        first.findViewById(R.id.set).performClick();
        PatternLockActivity.active = false;
        PasscodeSettingsActivity settings = SettingsJobsTest.open(privacy, R.id.about_us_layout, PasscodeSettingsActivity.class);
        assertEquals(app.getString(R.string.turn_off_passcode), settings.findPreference("turn_passcode_on_off").getTitle().toString());
        assertTrue(settings.findPreference("change_passcode").isEnabled());

        // change: the current pattern first, then a new one twice
        click(settings, "change_passcode");
        Intent ask = shadowOf(settings).getNextStartedActivity();
        PatternLockActivity check = Robolectric.buildActivity(PatternLockActivity.class, ask).setup().get();
        draw(check, 0, 4, 8, 5);
        assertTrue(check.isFinishing());
        shadowOf(settings).receiveResult(ask, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertFalse(lockPrefs.getBoolean("pattern_avail", true));
        PatternLockActivity set = (PatternLockActivity) OnboardingJobsTest.follow(settings, PatternLockActivity.class);
        draw(set, 2, 4, 6, 7);
        set.findViewById(R.id.set).performClick();
        draw(set, 2, 4, 6, 7);
        set.findViewById(R.id.set).performClick();
        assertEquals(PatternLockActivity.currentPattern.toString(), lockPrefs.getString("pattern", ""));
        assertTrue(lockPrefs.getBoolean("pattern_avail", false));

        // off: a wrong pattern keeps the lock, the current one removes it
        PatternLockActivity.active = false;
        PasscodeSettingsActivity again = SettingsJobsTest.open(privacy, R.id.about_us_layout, PasscodeSettingsActivity.class);
        click(again, "turn_passcode_on_off");
        ask = shadowOf(again).getNextStartedActivity();
        PatternLockActivity off = Robolectric.buildActivity(PatternLockActivity.class, ask).setup().get();
        draw(off, 0, 4, 8, 5);
        assertFalse(off.isFinishing());
        assertTrue(lockPrefs.getBoolean("pattern_avail", false));
        draw(off, 2, 4, 6, 7);
        shadowOf(again).receiveResult(ask, shadowOf(off).getResultCode(), shadowOf(off).getResultIntent());
        assertFalse(lockPrefs.getBoolean("pattern_avail", true));
        assertNull(lockPrefs.getString("pattern", null));
    }

    // ------------------------------------------------------------------

    @Test
    public void chosenLanguageIsStoredAppliedAndShownChecked() throws Exception {
        LanguageSettingsActivity languages = SettingsJobsTest.open(SettingsJobsTest.openHub(), R.id.languageLayout, LanguageSettingsActivity.class);
        ListView list = (ListView) languages.findViewById(R.id.listLanguage);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.titleContainer).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("de", prefs.getString("mylanguage", ""));
        assertEquals("Deutsch", prefs.getString("lname", ""));
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
        assertTrue(languages.isFinishing());

        // the next start applies it again, and the list shows it chosen
        app.getResources().getConfiguration().locale = java.util.Locale.ENGLISH;
        new AppInitializer((MainApplication) app).run();
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        LanguageSettingsActivity reopened = SettingsJobsTest.open(SettingsJobsTest.openHub(), R.id.languageLayout, LanguageSettingsActivity.class);
        ListView shown = (ListView) reopened.findViewById(R.id.listLanguage);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown.getChildAt(1).findViewById(R.id.checkButton).getVisibility());
        assertEquals(View.GONE, shown.getChildAt(0).findViewById(R.id.checkButton).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The login sessions as a user reaches them: the main menu's Settings, Privacy, then the security row. */
    private static SecurityActivity openSessions() {
        PrivacySettingsActivity privacy = SettingsJobsTest.open(SettingsJobsTest.openHub(), R.id.helpLayout, PrivacySettingsActivity.class);
        return SettingsJobsTest.open(privacy, R.id.pattern_lock_layout, SecurityActivity.class);
    }

    private JSONObject sessions() throws Exception {
        JSONObject json = new JSONObject();
        json.put("countryCode", "91");
        json.put("mobileNo", me.number);
        return new JSONObject(ChatHelper.postJson(json, "GetLoginSessions"));
    }

    /** Taps the preference's row in the settings list. */
    private static void click(PasscodeSettingsActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
                list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(key + " is not listed");
    }

    /** A new stroke on the setup screen replaces the one drawn before it: the last drawing is the pattern. */
    @Test
    public void aNewStrokeReplacesTheLastOneWhenThePatternIsSet() throws Exception {
        SettingsActivity3 hub = SettingsJobsTest.openHub();
        hub.findViewById(R.id.helpLayout).performClick();
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class,
                Waits.started(hub, PrivacySettingsActivity.class)).setup().get();
        privacy.findViewById(R.id.about_us_layout).performClick();
        PatternLockActivity set = Robolectric.buildActivity(PatternLockActivity.class,
                Waits.started(privacy, PatternLockActivity.class)).setup().get();
        draw(set, 0, 1, 2, 5);
        draw(set, 6, 7, 8);   // drawn again before Continue
        set.findViewById(R.id.set).performClick();
        draw(set, 6, 7, 8);
        set.findViewById(R.id.set).performClick();
        assertTrue("the second stroke is the pattern", set.isFinishing());
        assertEquals(PatternLockActivity.currentPattern.toString(), lockPrefs.getString("pattern", ""));
    }

    /** Draws through the grid cells (0-8, row by row) with one finger stroke on the lock's pattern view. */
    static void draw(PatternLockActivity lock, int... cells) {
        PatternView view = lock.patternView;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3) * view.cellSize + view.cellSize / 2f;
            float y = (cells[i] / 3) * view.cellSize + view.cellSize / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
