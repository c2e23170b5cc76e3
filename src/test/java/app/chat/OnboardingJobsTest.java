package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galsano.gwc.UandMeWelcomeScreen;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The first launch, from the launcher activity through the terms, the number, the SMS code and the
 * profile form to the main tabs, against the stand-in web service.
 */
@RunWith(AppTestRunner.class)
public class OnboardingJobsTest {

    private Application app;
    private SharedPreferences prefs;
    private static int next = (int) (System.nanoTime() % 1000000);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE);
        MainApplication.isSynced = false;
    }

    @After
    public void tearDown() {
        ChatDatabase.closeInstance();
    }

    // ------------------------------------------------------------------ the job

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstLaunchWalksTermsNumberCodeAndProfileToTheMainTabs() throws Exception {
        String number = newIndianNumber();

        // launcher → welcome screen (not verified yet)
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        UandMeWelcomeScreen welcome = (UandMeWelcomeScreen) follow(main, UandMeWelcomeScreen.class);

        // The white-label configuration arrives from GetClientTheme
        waitFor(() -> prefs.getBoolean("whitelabelstatus", false));
        assertEquals("true", prefs.getString("clouddata", ""));
        assertEquals("true", prefs.getString("Coworkers", ""));
        assertFalse(welcome.isFinishing());

        // "Continue" needs the terms box ticked
        welcome.findViewById(R.id.uandme_contrinue_button).performClick();
        assertNull(shadowOf(welcome).getNextStartedActivity());
        welcome.findViewById(R.id.uandme_welcome_terms_image).performClick();
        Screens.shot(welcome, "welcome");
        assertTrue("Continue comes after the terms box", SettingsJobsTest.below(welcome, R.id.uandme_welcome_terms_image, R.id.uandme_contrinue_button));
        welcome.findViewById(R.id.uandme_contrinue_button).performClick();
        PhoneVerifyActivity phone = (PhoneVerifyActivity) follow(welcome, PhoneVerifyActivity.class);

        // Pick India in the country picker, enter the number, confirm "verify by SMS"
        pickCountry(phone, "India");
        assertEquals("+91", ((TextView) phone.findViewById(R.id.country_code)).getText().toString());
        ((EditText) phone.findViewById(R.id.msisdn_edt)).setText(number);
        phone.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        VerifyActivity verify = (VerifyActivity) waitForStart(phone, VerifyActivity.class);
        assertEquals(number, prefs.getString("MasterContact", ""));
        assertEquals("91", prefs.getString("countryCode", ""));
        assertEquals("IN", prefs.getString("countryShortName", ""));

        // The code the service sent by SMS
        ((EditText) verify.findViewById(R.id.text_field_verificationcode)).setText(smsCode("91/" + number));
        Screens.shot(verify, "verification_code");
        assertTrue("the title bar comes first", SettingsJobsTest.below(verify, R.id.titleTextView, R.id.text_field_verificationcode));
        verify.findViewById(R.id.verify_button).performClick();
        RegisterActivity register = (RegisterActivity) waitForStart(verify, RegisterActivity.class);
        assertTrue(ChatHelper.isMobileNumberVerified(app));

        // The profile form
        fillProfile(register);
        Screens.shot(register, "register");
        assertTrue("Register comes after the fields", SettingsJobsTest.below(register, R.id.twittermail, R.id.home));
        assertTrue("the gender choice follows the name", SettingsJobsTest.below(register, R.id.name_et, R.id.female_rb));
        register.findViewById(R.id.home).performClick();
        Intent toMain = waitForIntent(register, MainActivity.class);

        assertTrue(ChatHelper.isUserRegistered(app));
        assertEquals("Asha Rao", prefs.getString("myname", ""));
        assertEquals("Female", prefs.getString("mygender", ""));
        assertEquals("gwc" + number, app.getSharedPreferences("clientIdentifier", Context.MODE_PRIVATE)
                .getString("clientId", ""));
        // the stand-in knows the number now, on this device
        assertEquals("EXISTING_NUMBER", verifyUser(number, ChatHelper.getImei(app)).getString("Status"));

        // the main tabs
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertFalse(tabs.isFinishing());
        assertTrue(((android.support.v4.view.ViewPager) tabs.findViewById(R.id.viewPager)).getAdapter().getCount() >= 3);
        // a phone that came through the welcome screen keeps full-width screens (no tablet window)
        SettingsActivity3 hub = SettingsJobsTest.openHub(tabs);
        assertEquals(android.view.WindowManager.LayoutParams.MATCH_PARENT, hub.getWindow().getAttributes().width);
    }

    // ------------------------------------------------------------------ rules and branches

    @Test
    public void indiaNeedsTenDigitsWhileOtherCountriesGoStraightToVerifyUser() throws Exception {
        PhoneVerifyActivity phone = openNumberScreen();
        pickCountry(phone, "India");
        ((EditText) phone.findViewById(R.id.msisdn_edt)).setText("987654321");
        phone.findViewById(R.id.next_btn).performClick();
        assertEquals(app.getString(R.string.ten_digit_mobile_number), shownMessage());
        assertNull(shadowOf(phone).getNextStartedActivity());

        // no options dialog for another country: VerifyUser at once, then the code screen
        pickCountry(phone, "United States");
        String number = "41" + newIndianNumber().substring(2);
        ((EditText) phone.findViewById(R.id.msisdn_edt)).setText(number);
        phone.findViewById(R.id.next_btn).performClick();
        Intent code = waitForIntent(phone, VerifyActivity.class);
        assertEquals("+1", code.getStringExtra("Countrycode"));
        assertEquals("US", prefs.getString("countryShortName", ""));
        assertTrue(smsCode("1/" + number).length() >= 4);
    }

    @Test
    public void numberInUseOnAnotherDeviceIsConfirmedBeforeTheCodeIsSent() throws Exception {
        TestUser other = TestUser.remote("Ravi");
        PhoneVerifyActivity phone = openNumberScreen();
        pickCountry(phone, "India");
        ((EditText) phone.findViewById(R.id.msisdn_edt)).setText(other.number);
        phone.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmationDialog);
        assertEquals(app.getString(R.string.number_exists_other_device_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_message)).getText().toString());
        assertNull(shadowOf(phone).getNextStartedActivity());

        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitForIntent(phone, VerifyActivity.class);
        assertTrue(smsCode("91/" + other.number).length() >= 4);
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheNumberStaysUnverified() throws Exception {
        PhoneVerifyActivity phone = openNumberScreen();
        pickCountry(phone, "India");
        ((EditText) phone.findViewById(R.id.msisdn_edt)).setText(newIndianNumber());
        phone.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        VerifyActivity verify = (VerifyActivity) waitForStart(phone, VerifyActivity.class);
        EditText code = (EditText) verify.findViewById(R.id.text_field_verificationcode);
        code.setText("12x");
        verify.findViewById(R.id.verify_button).performClick();
        waitFor(() -> code.getText().length() == 0);
        assertEquals(app.getString(R.string.str_reg_error_wrong_verifcode), shownMessage());
        assertFalse(ChatHelper.isMobileNumberVerified(app));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void profileFormNeedsNameGenderAdultBirthDateAndACompanyAddress() throws Exception {
        ChatHelper.setMobileNumberVerified(app);
        // verified but not registered: the launcher sends the user to the profile form
        RegisterActivity register = (RegisterActivity) follow(Robolectric.buildActivity(MainActivity.class).setup().get(), RegisterActivity.class);
        register.findViewById(R.id.home).performClick();
        assertEquals(app.getString(R.string.enter_name), shownMessage());
        ((EditText) register.findViewById(R.id.name_et)).setText("Asha Rao");
        register.findViewById(R.id.home).performClick();
        assertEquals(app.getString(R.string.select_gender), shownMessage());
        ((RadioButton) register.findViewById(R.id.female_rb)).setChecked(true);
        register.findViewById(R.id.home).performClick();
        assertEquals(app.getString(R.string.select_dob), shownMessage());

        // under 13: refused, the date stays empty
        register.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar now = java.util.Calendar.getInstance();
        picker.updateDate(now.get(java.util.Calendar.YEAR) - 5, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.age_check_msg), shownMessage());
        assertEquals("", ((TextView) register.findViewById(R.id.dob)).getText().toString());
        register.findViewById(R.id.dob).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01/01/1990", ((TextView) register.findViewById(R.id.dob)).getText().toString());

        // a free-mail address is no company e-mail
        ((EditText) register.findViewById(R.id.officeemail)).setText("asha@gmail.com");
        register.findViewById(R.id.home).performClick();
        assertEquals(app.getString(R.string.enter_company_emailid), shownMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ChatHelper.isUserRegistered(app));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** The profile form the launcher opens for a verified number, sent, leaves the chats stored on this phone in place. */
    @Test
    public void registeringKeepsTheChatsStoredOnThisPhone() throws Exception {
        TestUser.signedIn(app, "Asha");
        ChatHelper.setUserRegistered(app, false);
        TestUser.remote("Ravi").listedAsFriend(app);
        RegisterActivity register = (RegisterActivity) follow(Robolectric.buildActivity(MainActivity.class).setup().get(), RegisterActivity.class);
        fillProfile(register);
        register.findViewById(R.id.home).performClick();
        waitForIntent(register, MainActivity.class);
        assertTrue(ChatHelper.isUserRegistered(app));
        assertEquals("Ravi's chat stays", 1, MainApplication.getDatabase(app).getChatMessages().size());
    }

    // ------------------------------------------------------------------ helpers

    /** The profile form filled as the user does: name, gender, and the date of birth picked. */
    static void fillProfile(RegisterActivity register) {
        ((EditText) register.findViewById(R.id.name_et)).setText("Asha Rao");
        ((RadioButton) register.findViewById(R.id.female_rb)).setChecked(true);
        register.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1992, 4, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last one-button message (MessageDialog puts it in the title view). */
    static String shownMessage() throws Exception {
        TextView title = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null ? null : (TextView) d.findViewById(R.id.dialog_title);
        });
        return title.getText().toString();
    }

    /** The number screen as a new user reaches it: the launcher, the terms box ticked, Continue. */
    static PhoneVerifyActivity openNumberScreen() {
        UandMeWelcomeScreen welcome = (UandMeWelcomeScreen) follow(Robolectric.buildActivity(MainActivity.class).setup().get(), UandMeWelcomeScreen.class);
        welcome.findViewById(R.id.uandme_welcome_terms_image).performClick();
        welcome.findViewById(R.id.uandme_contrinue_button).performClick();
        return (PhoneVerifyActivity) follow(welcome, PhoneVerifyActivity.class);
    }

    static String newIndianNumber() {
        return String.format("97%08d", next++ % 100000000);
    }

    /** The activity that {@code from} started, checked by type, created and resumed. */
    static Activity follow(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static Activity waitForStart(Activity from, Class<? extends Activity> type) throws Exception {
        return Robolectric.buildActivity(type, waitForIntent(from, type)).setup().get();
    }

    static Intent waitForIntent(Activity from, Class<? extends Activity> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }


    /** Opens the country picker from the number screen and taps the named country; the result goes back. */
    static void pickCountry(PhoneVerifyActivity phone, String name) {
        phone.findViewById(R.id.country_picker_button).performClick();
        Intent request = shadowOf(phone).getNextStartedActivity();
        assertEquals(CountryPickerActivity.class.getName(), request.getComponent().getClassName());
        CountryPickerActivity picker = Robolectric.buildActivity(CountryPickerActivity.class, request).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.countriesListView);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((String) list.getAdapter().getItem(i)).startsWith(name + "(")) {
                at = i;
            }
        }
        assertTrue(name + " not listed", at >= 0);
        list.performItemClick(null, at, at);
        assertTrue(picker.isFinishing());
        shadowOf(phone).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The last verification code the stand-in sent to the number (its SMS outbox). */
    static String smsCode(String to) throws Exception {
        JSONArray sent = new JSONArray(get("https://appservice.example/_stub/outbox?to=" + to.replace("/", "%2F")));
        assertTrue("no SMS to " + to, sent.length() > 0);
        Matcher m = Pattern.compile("(\\d{4,})").matcher(sent.getJSONObject(sent.length() - 1).getString("text"));
        assertTrue(m.find());
        return m.group(1);
    }

    static JSONObject verifyUser(String number, String imei) throws Exception {
        JSONObject json = new JSONObject();
        json.put("CountryCode", "91");
        json.put("MobileNo", number);
        json.put("ImeiNo", imei);
        return new JSONObject(ChatHelper.postJsonToService(json, "VerifyUser"));
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }
}
