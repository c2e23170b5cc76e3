package app.chat;

import static app.chat.Waits.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reading a chat: opened from the chat list, it shows its header, each kind of stored message as a readable row of its own values, and the input bar. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRowsJobsTest {

    private Application app;
    private ChatDatabase db;
    private String raviUid;
    private String raviName;
    private int minute;
    private boolean unread;
    private String thumb = "";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
        TestUser ravi = TestUser.remote("Ravi");
        raviUid = ravi.imei + "/" + ravi.number;
        raviName = "Ravi " + ravi.number.substring(6);
        db.saveContact(new ContactData(0, raviName, ravi.number, "", "91", "", "", raviUid, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));
    }

    @After
    public void tearDown() {
        ChatScreenActivity.chatAdapter = null; // static: a later chat screen would reuse it
        MainApplication.releaseDatabase();
    }

    /**
     * Ravi's chat holds a received text, a sent text, a received photo, received audio, a sent document and a
     * received location; a tap on the chat in the list opens it, and each row shows that message's values (with
     * the day's date divider above them) and no text of its own.
     */
    @Test
    public void openedChatShowsEachKindOfRow() throws Exception {
        store("Are you coming?", MessageType.TEXT, 0, 0, 0);
        store("On my way", MessageType.TEXT, 1, 0, 0);
        thumb = picture(); // a photo arrives with the sender's thumbnail; the file itself is not fetched yet
        ChatData photo = store("beach.jpg", MessageType.IMAGE, 0, 2048, 0);
        thumb = "";
        store("song.mp3", MessageType.AUDIO, 0, 4096, 65);
        store("report.pdf", MessageType.DOC, 1, 10240, 0);
        unread = true; // the last message is new: the list shows the unread divider above it
        ChatData last = store(new JSONObject().put("locationobject", new JSONObject().put("lati", "19.076")
                .put("longi", "72.8777").put("locationname", "Gateway").put("locationaddress", "Apollo Bunder")).toString(),
                MessageType.LOCATION, 0, 0, 0);
        db.insertChatOverview(ChatHelper.buildChatListItem(last, db));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, raviName).performClick();
        idle(2500);
        // the header names Ravi; the message list takes the height left above the input bar
        assertEquals(raviName, ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        View decor = main.getWindow().getDecorView();
        assertTrue(main.findViewById(R.id.chat_list_fragment).getHeight() > decor.getHeight() / 2);
        for (int id : new int[] {R.id.input_bar_layout, R.id.enter_text, R.id.ivAttach}) {
            View v = main.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(v + " on screen", v.isShown() && v.getHeight() > 0 && at[1] + v.getHeight() <= decor.getHeight());
        }
        Screens.shot(main, "chat_rows");

        ListView list = new ListView(main);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        List<View> rows = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ChatScreenActivity.chatAdapter.getCount(); i++) {
            View row = ChatScreenActivity.chatAdapter.getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, width, row.getMeasuredHeight());
            assertTrue("row " + i + " is " + row.getMeasuredHeight() + " px high", row.getMeasuredHeight() < 400);
            rows.add(row);
            shown.add(String.join("|", texts(row, new ArrayList<>())));
        }
        idle(1500); // the photo is loaded in the background
        save(rows, width, new File("target/screenshots/ChatRows.png"));

        String time = "(1[0-2]|[1-9]):0%d [AP]M"; // the rows' times of day, 10:00 to 10:05
        assertEquals(8, shown.size());
        assertTrue(shown.get(0), shown.get(0).equals(DateUtils.formatDayMonthYear(photo.getDate())));
        assertTrue(shown.get(1), shown.get(1).matches("Are you coming\\?\\|" + String.format(time, 0)));
        assertTrue(shown.get(2), shown.get(2).matches("On my way\\|" + String.format(time, 1)));
        assertTrue(shown.get(3), shown.get(3).matches("2.0 KB\\|Menu\\|  2.0 KB\\|" + String.format(time, 2))); // its download button, its menu, then its size
        assertTrue(shown.get(4), shown.get(4).matches("Download\\|song\\|00:00 ?\\| ?01:05\\|4.0 KB\\|" + String.format(time, 3)));
        assertTrue(shown.get(5), shown.get(5).matches("report\\|10.0 KB\\|" + String.format(time, 4)));
        assertEquals("1 New Message", shown.get(6));
        assertTrue(shown.get(7), shown.get(7).matches("Gateway\\|Apollo Bunder\\|Drive\\|Walk\\|Transit\\|" + String.format(time, 5)));
    }

    private ChatData store(String text, MessageType type, int sent, long size, long seconds) {
        ChatData c = new ChatData(System.nanoTime(), raviUid, text, "2024-05-01T10:0" + minute++, ChatType.CHAT_SINGLE.toString(),
                type.toString(), unread ? 0 : 1, sent, 0, 0, size, MessageStatus.DELIVERED.toString(), sent == 1 ? "" : raviUid, "", thumb, seconds);
        c.setId(db.insertMessage(c));
        return c;
    }

    /** A photo's thumbnail as a message carries it: a small two-colour JPEG in base 64. */
    private static String picture() {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 183, 77));
        new Canvas(bitmap).drawRect(0, 60, 120, 90, new android.graphics.Paint());
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
    }

    /** The texts a user sees in a row, in layout order. */
    private static List<String> texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** The rows drawn one under the other, as the message list shows them. */
    private static void save(List<View> rows, int width, File out) throws Exception {
        int height = 0;
        for (View row : rows) height += row.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View row : rows) {
            row.draw(canvas);
            canvas.translate(0, row.getHeight());
        }
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
