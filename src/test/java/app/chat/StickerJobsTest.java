package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Stickers: the free pack stored at start-up is in a chat's sticker panel and sends, the panel's shop lists the packs;
 * a paid pack is not sold (billing answers unpaid).
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StickerJobsTest {

    private Context ctx;
    private org.eclipse.paho.client.mqttv3.MqttClient peer;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        TestUser.signedIn(ctx, "Asha");
    }

    @After
    public void tearDown() throws Exception {
        Waits.stopService();
        if (peer != null) {
            peer.disconnect();
            peer.close();
        }
        com.galsano.gwc.ChatScreenActivity.chatAdapter = null; // static: a later chat screen would reuse it
        MainApplication.releaseDatabase();
    }

    // ---- After a fresh start the free pack is in the chat's sticker panel; a tap sends its sticker; another pack's tab,
    // ---- found by its word, shows its stickers, and one of them reaches Ravi; the panel's shop lists the packs, and a
    // ---- paid pack's Buy is answered unpaid and nothing is added
    @Test
    public void freePackStickerIsSentFromTheChatAfterStartUpAndPaidPackIsNotSold() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(ctx);
        TestUser ravi = TestUser.remote("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        String raviName = ravi.listedAsFriend(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // start-up work begins after 4 s
            return db.hasCategory(1);
        });
        ConversationJobsTest.rowNamed(main, raviName).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        main.findViewById(R.id.id_01cd).performClick(); // the sticker button
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        android.widget.GridView grid = main.findViewById(R.id.gridGallery);
        assertTrue(grid.isShown() && grid.getHeight() > 0);
        assertEquals(2, db.getStickersByCategory(1).size());
        assertEquals(2, grid.getAdapter().getCount()); // the pack's stickers
        waitFor(() -> ((android.widget.ImageView) clickable(grid.getChildAt(0))).getDrawable() != null); // the sticker's picture loads
        Screens.shot(main, "chat_stickers");
        Waits.deliverServiceIntents(); // start-up's requests (the message service connects)
        clickable(grid.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChatData sent = null;
        for (ChatData c : db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString())) {
            if (c.isCompose()) sent = c;
        }
        String sticker = db.getStickersByCategory(1).get(0).getSticker();
        assertEquals(MessageType.STICKER.toString(), sent.getMediaType());
        assertEquals(sticker, sent.getMessage());
        assertEquals(sticker, db.getSentStickers().get(0).getSticker()); // kept as recent
        boolean published = false;
        for (Intent i : Waits.deliverServiceIntents()) {
            if ("com.galsano.gwc.mqtt.SENDMSG".equals(i.getAction()) && raviUid.equals(i.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"))) {
                org.json.JSONObject payload = new org.json.JSONObject(new String(i.getByteArrayExtra("com.galsano.gwc.mqtt.SENDMSG_MSG")));
                published |= payload.has("Message") && sticker.equals(payload.getJSONObject("Message").getString("Message"));
            }
        }
        assertTrue(published);

        // ---- a pack's tab, found by its word, keeps showing its stickers past the row's 2 s refresh; its sticker
        // ---- reaches Ravi's device over the broker
        java.util.List<String> atRavi = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        peer = ravi.peer();
        peer.subscribe(raviUid, 1, (topic, m) -> atRavi.add(new String(m.getPayload(), "UTF-8")));
        waitFor(() -> { Waits.deliverServiceIntents(); return MqttService.isConnected() ? true : null; });
        Waits.subscribed();
        android.view.ViewGroup packs = main.findViewById(R.id.avatar_row);
        android.view.View animals = null;
        for (int i = 0; i < packs.getChildCount(); i++) {
            if (Screens.hasText(packs.getChildAt(i), "Animals")) animals = packs.getChildAt(i);
        }
        int[] at = new int[2];
        if (animals != null) animals.getLocationInWindow(at);
        assertTrue("the Animals tab on screen", animals != null && animals.isShown() && at[0] + animals.getWidth() <= main.getWindow().getDecorView().getWidth());
        clickable(animals).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500)); // past the row's 2 s refresh
        waitFor(() -> ((android.widget.ImageView) clickable(grid.getChildAt(0))).getDrawable() != null);
        Screens.shot(main, "chat_sticker_pack");
        clickable(grid.getChildAt(0)).performClick();
        String cat = db.getStickersByCategory(3).get(0).getSticker();
        waitFor(() -> {
            Waits.deliverServiceIntents();
            synchronized (atRavi) {
                for (String m : atRavi) {
                    org.json.JSONObject payload = new org.json.JSONObject(m);
                    if (payload.has("Message") && cat.equals(payload.getJSONObject("Message").optString("Message"))) return true;
                }
            }
            return false;
        });

        main.findViewById(R.id.id_01ec).performClick(); // the panel's shop button: the shop lists the catalogue
        StickerActivity shop = Robolectric.buildActivity(StickerActivity.class, Waits.started(main, StickerActivity.class)).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.sticker_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.findViewById(R.id.flipper).isShown()); // no loading line under the listed packs
        Screens.shot(shop, "sticker_shop");

        int row = 0;
        while (!"paid".equals(((Category) list.getAdapter().getItem(row)).getFreePaid())) row++;
        list.performItemClick(list.getChildAt(row), row, row);
        StickerDetailActivity paid = Robolectric.buildActivity(StickerDetailActivity.class, Waits.started(shop, StickerDetailActivity.class)).setup().get();
        Button buy = (Button) paid.findViewById(R.id.button_buy);
        assertTrue(buy.isClickable());
        buy.performClick();
        waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
            return message != null && message.getText().toString().contains("unpaid");
        });
        assertFalse(paid.isFinishing());
        for (Category c : db.getCategories()) {
            if (c.getId() == 2) assertFalse("not downloaded", "true".equals(c.getDownloadValue()));
        }
        shadowOf(paid).clickMenuItem(android.R.id.home);   // the up arrow goes back
        assertTrue(paid.isFinishing());

        shop.findViewById(R.id.sticker_history_img).performClick();   // My packs: the bar on top, then Back with its word
        CategoryListActivity myPacks = Robolectric.buildActivity(CategoryListActivity.class, Waits.started(shop, CategoryListActivity.class)).setup().get();
        Screens.shot(myPacks, "sticker_my_packs");
        assertEquals(0, myPacks.findViewById(R.id.toolbar).getTop());
        android.view.View back = myPacks.findViewById(R.id.backLayout);
        assertTrue(back.getHeight() > 0 && Screens.hasText(back, "Back"));
        shadowOf(myPacks).clickMenuItem(android.R.id.home);
        assertTrue(myPacks.isFinishing());
    }

    /** The view in the cell that takes the tap. */
    private static android.view.View clickable(android.view.View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = clickable(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
