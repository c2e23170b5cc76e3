package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.KeyguardManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;

/** Events: create an event and invite contacts, answer an invitation, birthday reminders. */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EventJobsTest {

    private Context ctx;
    private TestUser asha;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        asha = TestUser.signedIn(ctx, "Asha");
    }

    @After
    public void tearDown() {
        com.galsano.gwc.ChatScreenActivity.chatAdapter = null; // static: a later chat screen would reuse it
    }

    // ---- From the Events tab the edit screen posts CreateEvent, the invitee gets the invitation and the list shows it
    @Test
    public void createEventInvitesChosenContact() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        MainApplication.getDatabase(ctx).saveContact(new ContactData(0, "Ravi", ravi.number, "", "91", "", "", ravi.imei + "/" + ravi.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));   // in her contacts
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventListFragment events = eventsTab(main);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        runStartedInvolvedData();   // the start-up fetch (4 s after the chat list shows), done before the event exists
        Screens.shot(main, "event_list_empty");
        Intent create = add(main, events);
        EventEditActivity screen = fillForm(create, "Picnic " + ravi.number, 10, 11);
        screen.findViewById(R.id.text_remainder).performClick();
        android.app.Dialog reminders = ShadowDialog.getLatestDialog();
        reminders.findViewById(R.id.layout_30min).performClick();
        reminders.findViewById(R.id.text_done_rDialog).performClick();
        Screens.shot(screen, "event_edit");

        // in the invitee picker she ticks Ravi's row and taps Done
        screen.findViewById(R.id.text_contacts).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ContactLabels.class.getName(), picker.getComponent().getClassName());
        ContactLabels labels = Robolectric.buildActivity(ContactLabels.class, picker).setup().visible().get();
        android.support.v7.widget.RecyclerView contacts = labels.findViewById(R.id.friendsRecyclerView);
        waitFor(() -> contacts.getChildCount() > 0);
        GroupJobsTest.clickRowNamed(labels, R.id.friendsRecyclerView, "Ravi"); // the list and his row lie on the screen
        Screens.shot(labels, "event_invitees");
        shadowOf(labels).clickMenuItem(R.id.done);
        assertTrue(labels.isFinishing());
        shadowOf(screen).receiveResult(picker, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertTrue(((TextView) screen.findViewById(R.id.text_contacts)).getText().toString().endsWith("(1)"));

        screen.findViewById(R.id.text_info).performClick();
        waitFor(screen::isFinishing);
        assertTrue(outbox(ravi.number).contains("Event invitation: Picnic " + ravi.number));

        // the list fetches the new event when the edit screen returns, before any Refresh
        shadowOf(main).receiveResult(create, shadowOf(screen).getResultCode(), null);
        runStartedInvolvedData();
        View row = waitFor(() -> rowTitled(events, "Picnic " + ravi.number));
        Screens.shot(main, "event_list");
        grantLocation();   // the detail screen asks for network location first
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventDetailFragment detail = (EventDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        waitFor(() -> detail.eventInfo.items.size() == 2);
        assertFalse("no wordless square in the header", detail.getView().findViewById(R.id.backbtn).isShown() || detail.getView().findViewById(R.id.pickerBackIcon).isShown());
        Screens.shot(main, "event_detail");

        // the creator renames it from the detail screen; the reminder she chose stays, and the list shows the new title
        detail.getView().findViewById(R.id.edit_event).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EventEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("update", edit.getStringExtra("event_type"));
        assertEquals("the place as typed", "Park Street", edit.getStringExtra("event_location"));
        EventEditActivity editing = Robolectric.buildActivity(EventEditActivity.class, edit).setup().get();
        assertEquals("30 minutes before", ((TextView) editing.findViewById(R.id.text_remainder)).getText().toString());
        ((EditText) editing.findViewById(R.id.edit_title)).setText("Beach " + ravi.number);
        editing.findViewById(R.id.text_info).performClick();
        waitFor(editing::isFinishing);
        JSONObject stored = details(edit.getStringExtra("EventID"), asha);
        assertEquals("Beach " + ravi.number, stored.getString("EVENT_TITLE"));
        assertEquals("the reminder as chosen (ms)", "1800000", stored.getString("REMINDER"));
        runStartedInvolvedData();
        waitFor(() -> rowTitled(events, "Beach " + ravi.number));

        // her reminder's alarm fires: its screen shows over the lock screen, and leaving it gives the lock screen back
        ShadowAlarmManager alarms = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && String.valueOf(shadowOf(alarm.operation).getSavedIntent().getComponent()).contains(AlarmReceiver2.class.getName())) alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent ringing = shadowOf(main).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), ringing.getComponent().getClassName());
        ShadowKeyguardManager.ShadowKeyguardLock lockScreen = Shadow.extract(((KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test"));
        assertFalse("the alarm's screen shows over the lock screen", lockScreen.isEnabled());
        Robolectric.buildActivity(EventDetailActivity.class, ringing).setup().get().findViewById(R.id.backButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the lock screen is back", lockScreen.isEnabled());
    }

    // ---- Ravi, on his phone, creates an event inviting her: his chat in her list says "Event Invitation", the chat
    //      shows the invitation's row with the title and start, and a tap on the row opens the event
    @Test
    public void invitationReachesTheInviteesChat() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        String listed = ravi.listedAsFriend(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String eventId;
        try {
            Waits.deliverServiceIntents();
            Waits.subscribed();
            eventId = createAt(ravi, "Picnic", asha.number);
            waitFor(() -> "Event Invitation".equals(((TextView) ConversationJobsTest.rowNamed(main, listed).findViewById(R.id.message_tv)).getText().toString()));
        } finally {
            Waits.stopService();
        }
        ConversationJobsTest.rowNamed(main, listed).performClick();
        View row = waitFor(() -> {
            Waits.idle(100);
            return main.findViewById(R.id.chat_list_fragment) == null ? null : main.findViewById(R.id.chat_list_fragment).findViewById(R.id.channel_row_view);
        });
        Waits.idle(2000);   // the chat's delayed setup
        Screens.shot(main, "event_invitation_chat");
        java.util.Date start = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ").parse(details(eventId, asha).getString("EVENT_START_DATE"));
        String shown = Screens.shown(row);
        assertTrue(shown, shown.contains("|Picnic|") && shown.contains(new SimpleDateFormat("hh:mm").format(start) + "|")
                && shown.contains(new SimpleDateFormat("dd MMM-dd MMM, yyyy").format(start) + "|"));

        grantLocation();   // the detail screen asks for network location first
        int[] at = new int[2];
        row.getLocationInWindow(at);
        Screens.press(main, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 50);   // a finger's tap on the row
        shadowOf(Looper.getMainLooper()).idle();
        EventDetailFragment detail = (EventDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        waitFor(() -> detail.eventInfo.items.size() == 2);
        assertEquals("Picnic", detail.titleText.getText().toString());
    }

    // ---- Rules: what the form refuses, and an event without invitees stays on the device
    @Test
    public void formRulesAndLocalOnlyEvent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventListFragment events = eventsTab(main);
        EventEditActivity screen = fillForm(add(main, events), "---", 10, 11);
        screen.findViewById(R.id.text_info).performClick();
        assertFalse("a title without a letter is refused", screen.isFinishing());

        screen = fillForm(add(main, events), "Call mum", 11, 10);
        assertEquals("an end before the start is refused", "", ((TextView) screen.findViewById(R.id.text_etime)).getText().toString());
        screen.findViewById(R.id.text_info).performClick();
        assertFalse("an end before the start is refused", screen.isFinishing());
        assertEquals(null, screen.progressDialog);

        screen = fillForm(add(main, events), "Call mum", 10, 11);
        screen.findViewById(R.id.text_info).performClick();
        assertTrue(screen.isFinishing());
        boolean found = false;
        ChatDatabase db = MainApplication.getDatabase(ctx);
        for (String id : db.getRecentEvents()) {
            ThemeRecord e = db.getTotalEventById(id);
            found |= "Call mum".equals(e.getLanguage()) && "true".equals(e.getTitle());
        }
        assertTrue("stored as a local reminder", found);
    }

    // ---- Rule: the camera asked for an event photo is handed the photo file through the app's FileProvider
    //      (a file:// URI throws when it leaves the app)
    @Test
    public void cameraGetsThePhotoFileThroughTheProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventEditActivity screen = Robolectric.buildActivity(EventEditActivity.class, add(main, eventsTab(main))).setup().get();
        screen.findViewById(R.id.image_camera).performClick();
        Activity picker = Robolectric.buildActivity(ImagePickerActivity3.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.from_camera).performClick();
        android.net.Uri output = shadowOf(picker).getNextStartedActivityForResult().intent.getParcelableExtra("output");
        assertEquals("content://" + ctx.getPackageName() + ".files", output.getScheme() + "://" + output.getAuthority());
    }

    // ---- The creator opens her event's edit screen from its detail: the map preview marks the event's place
    @Test
    public void editScreenMapMarksTheEventsPlace() throws Exception {
        createAt(asha, "Picnic " + asha.number, TestUser.remote("Ravi").number);
        EventDetailFragment detail = openDetail("Picnic " + asha.number);
        detail.getView().findViewById(R.id.edit_event).performClick();
        EventEditActivity editing = Robolectric.buildActivity(EventEditActivity.class, Waits.started(detail.getActivity(), EventEditActivity.class)).setup().get();
        Object request = editing.findViewById(R.id.image_map).getTag();   // the image loader's request for the map
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertTrue(String.valueOf(model.get(request)), String.valueOf(model.get(request)).endsWith("markers=color:red|Club%2CPark%20Street"));
    }

    // ---- The invitee opens the event from her list, answers "going", and the creator sees it; then Maybe, and the
    //      buttons show Maybe as her answer; she sets a reminder:
    //      "30 mins before" in the reminder dialog is saved at the service (in ms);
    //      back in the list she opens a second event, which Mira answered going: its tabs list Mira
    @Test
    public void inviteeAnswersGoingAndSetsAReminder() throws Exception {
        TestUser ravi = TestUser.remote("Ravi"), mira = TestUser.friend("Mira");
        String eventId = createAt(ravi, "Dinner " + ravi.number, asha.number);
        String lunchId = createAt(ravi, "Lunch " + ravi.number, asha.number + "," + mira.number);
        ChatHelper.postJsonToService(new JSONObject().put("AcceptanceStatus", "ACCEPT").put("InvitationId",   // Mira answers on her phone
                details(lunchId, mira).getJSONArray("EVENT_INVITED_USERS").getJSONObject(2).getString("INVITATION_ID")), "UpdateInvitationStatus");

        EventDetailFragment detail = openDetail("Dinner " + ravi.number);
        assertEquals("Dinner " + ravi.number, detail.titleText.getText().toString());
        String tabs = tabs(detail);   // nobody answered yet: each tab says so for its own answer
        assertTrue(tabs, tabs.contains("Nobody is going yet") && tabs.contains("Nobody has answered maybe yet") && tabs.contains("Nobody has declined yet"));
        detail.getView().findViewById(R.id.accept_button).performClick();
        waitFor(() -> "ACCEPT".equals(statusOf(eventId, ravi, asha.number)));
        android.view.ViewGroup going = (android.view.ViewGroup) detail.getView().findViewById(R.id.accepted_attendees_list);
        waitFor(() -> going.getChildCount() == 1);   // her answer shows without reopening the event
        detail.getView().findViewById(R.id.maybe_button).performClick();   // she changes her answer to Maybe
        waitFor(() -> "MAYBE".equals(statusOf(eventId, ravi, asha.number)));
        waitFor(() -> !detail.getView().findViewById(R.id.maybe_button).isEnabled());
        assertEquals("Join", ((TextView) detail.getView().findViewById(R.id.accept_button)).getText().toString());

        detail.reminderText.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.thirty_mins_option).performClick();
        dialog.findViewById(R.id.image_done_button).performClick();
        assertEquals("30 mins before", detail.reminderText.getText().toString());
        waitFor(() -> "1800000".equals(details(eventId, asha).getString("REMINDER"))); // the offset in ms

        MainActivity main = (MainActivity) detail.getActivity();
        main.onBackPressed();
        rowTitled(eventsTab(main), "Lunch " + ravi.number).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventDetailFragment lunch = (EventDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        waitFor(() -> lunch.eventInfo.items.size() == 3);
        tabs = tabs(lunch);   // Mira (her initial) in Going, the only tab that lists anyone
        assertTrue(tabs, tabs.contains("M|") && !tabs.contains("Nobody is going yet") && tabs.contains("Nobody has answered maybe yet"));
    }

    // ---- The creator deletes her event from its screen; it is gone from the list and stays gone after Refresh
    @Test
    public void creatorDeletesEvent() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        String eventId = createAt(asha, "Match", ravi.number);
        EventDetailFragment detail = openDetail("Match");
        MainActivity main = (MainActivity) detail.getActivity();
        EventListFragment events = eventsTab(main);

        detail.getView().findViewById(R.id.delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_layout).performClick();
        waitFor(() -> details(eventId, ravi).has("STATUSDESC"));   // the service no longer has it
        ChatDatabase db = MainApplication.getDatabase(ctx);
        waitFor(() -> db.findEventById(eventId) == null);

        shadowOf(main).clickMenuItem(R.id.refresh_events);
        runStartedInvolvedData();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));   // the list's delayed reload
            return rowTitled(events, "Match") == null;
        });
        assertEquals("not stored again", null, db.findEventById(eventId));
    }

    // ---- A group member born today is stored with his birthday, listed from Settings and notified;
    //      one whose birthday was yesterday reads the weekday and date of his next one;
    //      the list's menu opens the reminder settings, where the alert is switched off, then on at a chosen time;
    //      Wish on his row opens his chat and the wish is sent to him
    @Test
    public void birthdayListReminderAndNotification() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        String born = "1990-" + new SimpleDateFormat("MM-dd").format(new java.util.Date());
        ChatHelper.postJson(new JSONObject().put("MobileNo", ravi.number).put("ImeiNo", ravi.imei).put("CountryCode", "91")
                .put("UserName", "Ravi").put("Platform", "ANDROID").put("DOB", born), "RegisterUser");
        TestUser gopal = TestUser.remote("Gopal");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, -1);
        ChatHelper.postJson(new JSONObject().put("MobileNo", gopal.number).put("ImeiNo", gopal.imei).put("CountryCode", "91")
                .put("UserName", "Gopal").put("Platform", "ANDROID").put("DOB", "1990-" + new SimpleDateFormat("MM-dd").format(next.getTime())), "RegisterUser");
        next.set(Calendar.YEAR, next.get(Calendar.YEAR) + 1);   // yesterday's date a year on: his next birthday (on 1 Jan, 31 Dec this year)
        ChatHelper.postJson(new JSONObject().put("IMEINO", ravi.imei).put("MobileNo", ravi.number).put("GroupName", "Family")
                .put("GroupIcon", "").put("ContactsList", asha.number + "," + gopal.number), "CreateGroupWithContacts");
        HomeActivity2 birthdays = openBirthdayList();
        android.widget.ListView list = (android.widget.ListView) birthdays.findViewById(R.id.lstRecipients);
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed |= list.getAdapter().getItem(i) instanceof ContactData && "Ravi".equals(((ContactData) list.getAdapter().getItem(i)).getName());
        }
        assertTrue("Ravi is in the birthday list", listed);
        Screens.shot(birthdays, "birthday_list");
        String gopalReads = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Gopal".equals(((TextView) list.getChildAt(i).findViewById(R.id.lstrw_txt)).getText().toString())) gopalReads = ((TextView) list.getChildAt(i).findViewById(R.id.birthday_details)).getText().toString();
        }
        assertEquals("Gopal's row reads his next birthday", new SimpleDateFormat("EEE dd MMM").format(next.getTime()), gopalReads);

        new BirthdayAlarmReceiver().onReceive(ctx, new Intent());
        android.app.NotificationManager nm = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString().contains("Ravi"));

        shadowOf(birthdays).clickMenuItem(R.id.reminder_settings);
        BirthdaySettingsActivity screen = Robolectric.buildActivity(BirthdaySettingsActivity.class, shadowOf(birthdays).getNextStartedActivity()).setup().get();
        SharedPreferences prefs = ctx.getSharedPreferences("new_notif_settings", 0);
        CheckBox alert = (CheckBox) screen.findViewById(R.id.cbAlertOthersCheckBox2);

        alert.setChecked(false);
        assertFalse(prefs.getBoolean("bir_alert", true));

        alert.setChecked(true);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("bir_alert", false));
        assertEquals(8, prefs.getInt("bir_hr", -1));
        assertEquals(30, prefs.getInt("bir_min", -1));

        screen.findViewById(R.id.rlBirthdayRow).performClick();
        assertEquals(HomeActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // back in the list, Wish on his row opens the chat with him, and the wish is sent to him
        View wishButton = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Ravi".equals(((TextView) list.getChildAt(i).findViewById(R.id.lstrw_txt)).getText().toString())) wishButton = list.getChildAt(i).findViewById(R.id.open_image);
        }
        assertTrue("Wish is on screen", wishButton.getHeight() > 0 && wishButton.getWidth() > 0);
        wishButton.performClick();

        MainActivity chatHost = Robolectric.buildActivity(MainActivity.class, shadowOf(birthdays).getNextStartedActivity()).setup().get();
        com.galsano.gwc.ChatScreenActivity chat = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            com.galsano.gwc.ChatScreenActivity s = (com.galsano.gwc.ChatScreenActivity) chatHost.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
            return s != null && s.getView() != null ? s : null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));   // the chat's delayed setup
        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("Happy birthday!");
        chat.getView().findViewById(2131624413).performClick();
        ChatData wish = waitFor(() -> {
            for (ChatData c : MainApplication.getDatabase(ctx).getChatMessages()) if ("Happy birthday!".equals(c.getMessage())) return c;
            return null;
        });
        assertTrue(wish.getContactUid(), wish.getContactUid().endsWith(ravi.number));
    }

    // ---- A group member whose birthday is today reads, in the birthday list, the age he turns today
    @Test
    public void birthdayListShowsAgeTurnedToday() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        ChatHelper.postJson(new JSONObject().put("MobileNo", ravi.number).put("ImeiNo", ravi.imei).put("CountryCode", "91")
                .put("UserName", "Ravi").put("Platform", "ANDROID").put("DOB", "1990-" + new SimpleDateFormat("MM-dd").format(new java.util.Date())), "RegisterUser");
        ChatHelper.postJson(new JSONObject().put("IMEINO", ravi.imei).put("MobileNo", ravi.number).put("GroupName", "Family")
                .put("GroupIcon", "").put("ContactsList", asha.number), "CreateGroupWithContacts");
        HomeActivity2 birthdays = openBirthdayList();
        android.widget.ListView list = (android.widget.ListView) birthdays.findViewById(R.id.lstRecipients);
        String raviReads = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Ravi".equals(((TextView) list.getChildAt(i).findViewById(R.id.lstrw_txt)).getText().toString())) raviReads = ((TextView) list.getChildAt(i).findViewById(R.id.last_seen_txt)).getText().toString();
        }
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1990) + " years old", raviReads);
    }

    // ---- The list's menu opens the reminder settings with the alert on (the default), and no time is asked unprompted
    @Test
    public void reminderSettingsOpenWithTheAlertOnAndAskNoTime() throws Exception {
        HomeActivity2 birthdays = openBirthdayList();
        shadowOf(birthdays).clickMenuItem(R.id.reminder_settings);
        BirthdaySettingsActivity screen = Robolectric.buildActivity(BirthdaySettingsActivity.class, shadowOf(birthdays).getNextStartedActivity()).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.cbAlertOthersCheckBox2)).isChecked());
        assertFalse("no time picker unasked", ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
    }

    // ------------------------------------------------------------------ helpers

    /** the birthday list, opened from the main menu's settings as a user does once the app has started */
    private HomeActivity2 openBirthdayList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));   // the chat list starts its services after 4 s
        runStartedInvolvedData();   // the start-up fetch of my groups stores their members

        shadowOf(main).clickMenuItem(R.id.overflow);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_back_button).performClick();
        HomeActivity2 birthdays = Robolectric.buildActivity(HomeActivity2.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        return birthdays;
    }

    /** the edit screen's Intent that a tap on the Events tab's add button starts */
    private static Intent add(MainActivity main, EventListFragment events) {
        events.getView().findViewById(R.id.addImageButton).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** the form as a user fills it: typed title and place, the day after tomorrow and the hours picked in the pickers */
    private EventEditActivity fillForm(Intent create, String title, int startHour, int endHour) {
        EventEditActivity screen = Robolectric.buildActivity(EventEditActivity.class, create).setup().get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        ((EditText) screen.findViewById(R.id.edit_title)).setText(title);
        for (int id : new int[] {R.id.text_sdate, R.id.text_stime, R.id.text_edate, R.id.text_etime}) {
            screen.findViewById(id).performClick();
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            if (picker instanceof DatePickerDialog) {
                ((DatePickerDialog) picker).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            } else {
                ((TimePickerDialog) picker).updateTime(id == R.id.text_stime ? startHour : endHour, 0);
            }
            ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) screen.findViewById(R.id.edit_location)).setText("Park Street");
        return screen;
    }

    /** the Events tab, as its tab in the strip opens it */
    private static EventListFragment eventsTab(MainActivity main) {
        ((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EventListFragment) return (EventListFragment) f;
        }
        throw new AssertionError("no Events tab");
    }

    /** the fetch of the user's groups and events that the app started (InvolvedGroupsService), run here */
    private void runStartedInvolvedData() {
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (InvolvedGroupsService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(InvolvedGroupsService.class, i).create().get().onHandleIntent(i);
            }
        }
    }

    /** the clickable part of the event list's row that shows this title, once shown */
    private static View rowTitled(EventListFragment events, String title) {
        android.support.v7.widget.RecyclerView list = events.eventList;
        if (list.getVisibility() != View.VISIBLE) return null;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i).findViewById(R.id.container_events_header);
        }
        return null;
    }

    /** an event made by another user on his device (the same form body the edit screen posts) */
    private static String createAt(TestUser creator, String title, String invitee) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 3);
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
        JSONObject body = new JSONObject();
        for (String pair : AppUtils.buildEventRequest("CreateEvent", "", creator.number, title, f.format(c.getTime()),
                f.format(c.getTime()), "", "", "bring snacks", invitee, "Club,Park Street", "900000").split("&")) {
            String[] kv = pair.split("=", 2);
            body.put(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
        }
        String reply = ChatHelper.postJsonToService(body, "CreateEvent");
        return new JSONObject(reply).getJSONObject("RECORDDESC").getJSONArray("RECORDINFO").getJSONObject(0).getString("RECORDID");
    }

    /** the event's screen, opened from its row in the Events tab after a Refresh */
    private EventDetailFragment openDetail(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventListFragment events = eventsTab(main);
        shadowOf(main).clickMenuItem(R.id.refresh_events);
        runStartedInvolvedData();
        View row = waitFor(() -> rowTitled(events, title));
        grantLocation();   // the detail screen asks for network location first
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventDetailFragment detail = (EventDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        waitFor(() -> detail.eventInfo.items.size() == 2);
        return detail;
    }

    /** the texts of the event's three tab pages (Going, MAYBE, DENY), once the pager has them */
    private static String tabs(EventDetailFragment detail) throws Exception {
        android.view.ViewGroup pager = (android.view.ViewGroup) detail.getView().findViewById(R.id.pager);
        Waits.idle(2000);
        return Screens.shown(pager);
    }

    private void grantLocation() {
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static JSONObject details(String eventId, TestUser who) throws Exception {
        JSONObject q = new JSONObject().put("EventId", eventId).put("MobileNo", who.number).put("ImeiNo", who.imei);
        return new JSONObject(ChatHelper.postJsonToService(q, "GetEventDetails"));
    }

    private static String statusOf(String eventId, TestUser creator, String number) {
        try {
            JSONArray users = details(eventId, creator).getJSONArray("EVENT_INVITED_USERS");
            for (int i = 0; i < users.length(); i++) {
                if (users.getJSONObject(i).getString("MOBILE_NO").equals(number)) {
                    return users.getJSONObject(i).getString("ACCEPTANCE_STATUS");
                }
            }
        } catch (Exception e) {
            return e.toString();
        }
        return null;
    }

    static String outbox(String number) throws Exception {
        try (InputStream in = new URL("https://appservice.example/_stub/outbox?to=" + number).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

}
