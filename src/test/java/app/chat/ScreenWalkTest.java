package app.chat;

import static app.chat.OnboardingJobsTest.newIndianNumber;
import static app.chat.OnboardingJobsTest.smsCode;
import static app.chat.OnboardingJobsTest.waitForIntent;
import static app.chat.Waits.idle;
import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsano.gwc.UandMeWelcomeScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user on a 360x740 dp phone, by touch from the first screen: terms, number, code, profile, then the main tabs,
 * the drawer and the screens the main menu opens. Each screen's views are printed with their size and place, and
 * saved as a screenshot; a control that is 0 px, off the screen or under another view fails the walk.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    /** What the walk found, screen by screen. */
    private static final List<String> faults = new ArrayList<>();

    @After
    public void tearDown() {
        ChatDatabase.closeInstance();
    }

    @Test
    public void everyScreenWithinThreeTouchesOfTheStartIsUsable() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE);
        MainApplication.isSynced = false;
        Activity start = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Activity welcome = open(start, UandMeWelcomeScreen.class);
        touch(welcome, R.id.uandme_welcome_terms_image);
        touch(welcome, R.id.uandme_contrinue_button);

        PhoneVerifyActivity phone = open(welcome, PhoneVerifyActivity.class);
        touch(phone, R.id.country_picker_button);
        CountryPickerActivity countries = open(phone, CountryPickerActivity.class);
        type(countries, R.id.searchCountryBox, "India");
        idle(300);
        usable(countries, "walk-countries");
        ListView list = (ListView) countries.findViewById(R.id.countriesListView);
        assertEquals("India(+91)", list.getAdapter().getItem(0));
        Screens.pressCentre(countries, list.getChildAt(0), 50);
        idle(300);
        assertTrue(countries.isFinishing());
        shadowOf(phone).receiveResult(countries.getIntent(), shadowOf(countries).getResultCode(),
                shadowOf(countries).getResultIntent());
        String number = newIndianNumber();
        type(phone, R.id.msisdn_edt, number);
        touch(phone, R.id.next_btn);
        touch(shown(R.id.cancel_button), R.id.cancel_button);

        VerifyActivity verify = open(phone, VerifyActivity.class);
        type(verify, R.id.text_field_verificationcode, smsCode("91/" + number));
        touch(verify, R.id.verify_button);

        RegisterActivity register = open(verify, RegisterActivity.class);
        type(register, R.id.name_et, "Asha Rao");
        touch(register, R.id.female_rb);
        touch(register, R.id.dob);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(1992, 4, 17);
        touch(date, android.R.id.button1);
        touch(register, R.id.home);

        // the main tabs: each tab, the drawer, then each screen the main menu opens
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForIntent(register, MainActivity.class)).setup().visible().get();
        idle(300);
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            Screens.pressCentre(main, tabs.getChildAt(i), 50);
            idle(300);
            assertEquals(i, pager.getCurrentItem());
            usable(main, "walk-tab-" + i);
            for (int button : new int[] {R.id.chatback, R.id.addEvent, R.id.addImageButton}) {
                View shown = pager.findViewById(button);
                if (shown == null || !Screens.onScreen(shown)) continue;
                touch(main, button);
                next(main, "walk-tab-" + i + "-" + main.getResources().getResourceEntryName(button));
            }
        }
        android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) main.findViewById(R.id.drawer_layout);
        Screens.pressCentre(main, main.getSupportActionBar().getCustomView().findViewById(R.id.menuHolder), 50);
        Screens.slide(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        Screens.shot(main, "walk-drawer");
        check(main.findViewById(R.id.left_drawer), "walk-drawer");
        int[] rows = {R.id.profileLayout, R.id.firstOptionLayout, R.id.secondOptionLayout, R.id.thirdOptionLayout, R.id.fourthOptionLayout};
        for (int row : rows) {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                Screens.pressCentre(main, main.getSupportActionBar().getCustomView().findViewById(R.id.menuHolder), 50);
                Screens.slide(main);
            }
            touch(main, row);
            next(main, "walk-drawer-" + main.getResources().getResourceEntryName(row));
        }
        drawer.closeDrawers();
        Screens.slide(main);

        // the main menu, opened by its button, each row in turn
        int shown = 0;
        for (int i = 0; ; i++) {
            Screens.pressCentre(main, overflow((ViewGroup) main.findViewById(R.id.toolbar)), 50);
            idle(300);
            android.widget.PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
            ListView items = MainScreenJobsTest.find(popup.getContentView().getRootView(), ListView.class);
            check(items, "walk-menu");
            if (i == items.getAdapter().getCount()) break;
            String title = ((android.view.MenuItem) items.getAdapter().getItem(i)).getTitle().toString();
            Screens.pressCentre(items.getChildAt(i - items.getFirstVisiblePosition()), 50);
            idle(300);
            next(main, "walk-menu-" + title);
            shown++;
        }
        assertTrue(shown >= 9);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    // ------------------------------------------------------------------ touches and checks

    /** The screen the activity started, shown and checked. */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        T screen = Robolectric.buildActivity(type, waitForIntent(from, type)).setup().visible().get();
        idle(300);
        usable(screen, "walk-" + type.getSimpleName());
        return screen;
    }

    private static void touch(Activity screen, int id) throws Exception {
        View v = screen.findViewById(id);
        assertTrue(name(v) + " is off the screen", Screens.onScreen(v) || scrollTo(v));
        assertTrue(name(v) + " is under " + name(hit(v.getRootView(), v)), reaches(v));
        Screens.pressCentre(screen, v, 50);
        idle(300);
    }

    private static void touch(Dialog dialog, int id) throws Exception {
        usable(dialog, "walk-dialog");
        Screens.pressCentre(dialog.findViewById(id), 50);
        idle(300);
    }

    /** The screen of this app that the last touch started, if any, shown and checked. */
    private static void next(Activity from, String name) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null || next.getComponent().getClassName().equals(from.getClass().getName())) return;
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next).setup().visible();
        idle(300);
        usable(screen.get(), name);
        screen.pause().stop().destroy();
    }

    /** The toolbar's button that opens the rest of the menu. */
    private static View overflow(ViewGroup bar) {
        android.support.v7.widget.ActionMenuView items = MainScreenJobsTest.find(bar, android.support.v7.widget.ActionMenuView.class);
        return items.getChildAt(items.getChildCount() - 1);
    }

    /** The dialog on the screen that holds the view. */
    private static Dialog shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog shows " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    private static void type(Activity screen, int id, String text) throws Exception {
        touch(screen, id);
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void usable(Activity screen, String name) throws Exception {
        Screens.shot(screen, name);
        check(screen.getWindow().getDecorView(), name);
    }

    private static void usable(Dialog dialog, String name) throws Exception {
        idle(100);
        check(dialog.getWindow().getDecorView(), name);
    }

    /** Prints each shown view's size and place; fails on a control that is 0 px, off the screen or covered. */
    private static void check(View root, String screen) {
        List<String> found = new ArrayList<>();
        System.out.println("== " + screen + " " + root.getWidth() + "x" + root.getHeight());
        walk(root, root, found);
        if (!found.isEmpty()) faults.add(screen + ": " + found);
    }

    private static void walk(View root, View v, List<String> faults) {
        if (v.getVisibility() != View.VISIBLE || v instanceof android.support.v7.widget.SearchView) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        boolean control = v.isClickable() || v instanceof EditText || v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
                || v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                || v instanceof TextView && ((TextView) v).getText().length() > 0;
        System.out.println("  " + name(v) + " " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        boolean fixed = !scrolled(v);
        if (control && fixed && (v.getWidth() == 0 || v.getHeight() == 0)) faults.add(name(v) + " is 0 px");
        else if (control && fixed && !Screens.onScreen(v)) faults.add(name(v) + " is off the screen");
        else if (control && fixed && !whole(v)) faults.add(name(v) + " is cut off by its parent");
        else if (control && v instanceof TextView && v.getHeight() < ((TextView) v).getLineHeight()) faults.add(name(v) + " is squeezed");
        else if (v.isClickable() && fixed && !reaches(v)) faults.add(name(v) + " is under " + name(hit(root, v)));
        if (v instanceof ViewGroup && !(v instanceof AdapterView && v.getWidth() == 0)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(root, ((ViewGroup) v).getChildAt(i), faults);
        }
    }

    /** Whether no parent clips the view. */
    private static boolean whole(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight();
    }

    /** Whether the view is inside a list, a scrolling view or a pager's page, which a user brings into view. */
    private static boolean scrolled(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
                    || p instanceof RecyclerView || p instanceof ViewPager || p.getClass().getSimpleName().contains("Scroll")) return true;
        }
        return false;
    }

    /** A user's swipe that brings the view into its scrolling parent's window. */
    private static boolean scrollTo(View v) {
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return Screens.onScreen(v);
    }

    /** Whether a finger on the middle of the view lands on it, on a view inside it or on the parent that handles it. */
    private static boolean reaches(View v) {
        View on = hit(v.getRootView(), v);
        for (View p = on; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == v) return true;
        }
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == on) return true;
        }
        return false;
    }

    /** The topmost clickable view under the middle of v, as a touch is handed down (last child first). */
    private static View hit(View root, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return hit(root, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
    }

    private static View hit(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE) return null;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View on = hit(((ViewGroup) v).getChildAt(i), x, y);
                if (on != null) return on;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static String name(View v) {
        if (v == null) return "nothing";
        boolean named = v.getId() >>> 24 == 0x7f || v.getId() >>> 24 == 0x01;
        return v.getClass().getSimpleName() + (named ? "#" + v.getResources().getResourceEntryName(v.getId()) : "");
    }
}
