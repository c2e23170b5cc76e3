package app.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** Saves what a screen shows to target/screenshots/<name>.png: a check to look at, not a test; and reads its texts. */
final class Screens {

    private Screens() {
    }

    static void shot(Activity screen, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * The whole screen with its dialog windows (shot draws one activity's window); a popup window's content, which
     * the screen capture leaves out, is drawn where it opens at its anchor.
     */
    static void shotWithWindows(String name, View popup, View anchor) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Bitmap screen = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot()
                .copy(Bitmap.Config.ARGB_8888, true);
        if (popup != null) {
            int[] at = new int[2];
            anchor.getLocationOnScreen(at);
            int height = popup.getRootView().getHeight();
            Canvas canvas = new Canvas(screen);
            // a drop-down with no room under its anchor opens above it, as on a device
            int below = at[1] + anchor.getHeight();
            canvas.translate(at[0], below + height <= screen.getHeight() ? below : at[1] - height);
            popup.getRootView().draw(canvas);
        }
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** Whether the view is shown whole within its window (its root view). */
    static boolean onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View decor = v.getRootView();
        return v.isShown() && v.getHeight() > 0 && v.getWidth() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= decor.getWidth() && at[1] + v.getHeight() <= decor.getHeight();
    }

    /** A finger on the window at the point, held ms, then lifted: hit-testing decides which view takes it. */
    static void press(Activity screen, float x, float y, long ms) throws InterruptedException {
        press(screen.getWindow().getDecorView(), x, y, ms);
    }

    /** A finger on the window (an activity's, a dialog's or a popup's root view) at the point, held ms, then lifted. */
    static void press(View window, float x, float y, long ms) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Waits.idle(ms);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger on the middle of the view, held ms, then lifted, through the window as {@link #press} does. */
    static void pressCentre(Activity screen, View v, long ms) throws InterruptedException {
        pressCentre(v, ms);
    }

    /** A finger on the middle of the view, through the window the view is in. */
    static void pressCentre(View v, long ms) throws InterruptedException {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        press(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, ms);
    }

    /** Frames drawn while a drawer slides: its drag helper settles as the window is drawn. */
    static void slide(Activity screen) throws InterruptedException {
        View root = screen.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            Waits.idle(20);
            root.draw(new Canvas(frame));
        }
    }

    /** Whether the view or one inside it shows the text, the whole of it. */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The texts a view shows, joined by "|". */
    static String shown(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        String out = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out += shown(((ViewGroup) v).getChildAt(i));
        return out;
    }

    /** The phone's address book, answering the app's ACTION_INSERT of a contact, with the contacts permission granted. */
    static void addressBook(android.app.Application app) {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        android.content.ComponentName book = new android.content.ComponentName("contacts.example", "contacts.example.NewContact");
        android.content.IntentFilter insert = new android.content.IntentFilter(android.content.Intent.ACTION_INSERT);
        insert.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        insert.addDataScheme("content");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(book);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(book, insert);
    }

    /** A PDF viewer on the phone: .pdf is application/pdf, and an app takes its ACTION_VIEW. */
    static void pdfViewer(android.app.Application app) throws Exception {
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        android.content.ComponentName viewer = new android.content.ComponentName("viewer.example", "viewer.example.Open");
        android.content.IntentFilter pdf = new android.content.IntentFilter(android.content.Intent.ACTION_VIEW);
        pdf.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
    }
}
