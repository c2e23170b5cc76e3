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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 50: browse sticker packs, download a free one; a paid pack is not sold (billing answers unpaid). The shop is
 * opened as the chat screen's sticker panel opens it: an Intent to StickerActivity.
 */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class StickerJobsTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        TestUser.signedIn(ctx, "Asha");
    }

    // ---- After the app's start-up stored the default packs, the shop lists the catalogue
    @Test
    public void shopListsCatalogueAfterStartUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ChatDatabase db = MainApplication.getDatabase(ctx);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // start-up work begins after 4 s
            return db.hasCategory(1);
        });
        StickerActivity shop = Robolectric.buildActivity(StickerActivity.class, new Intent(ctx, StickerActivity.class)).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.sticker_list);
        waitFor(() -> db.hasCategory(2) && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.shot(shop, "sticker_shop");
        assertEquals(2, db.getStickersByCategory(1).size());
    }

    // ---- From the shop, a paid pack's Buy is answered unpaid and nothing is added
    @Test
    public void paidPackIsNotSold() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(ctx);
        StickerActivity shop = Robolectric.buildActivity(StickerActivity.class, new Intent(ctx, StickerActivity.class)).setup().get();
        ListView list = (ListView) shop.findViewById(R.id.sticker_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        int row = 0;
        while (!"paid".equals(shop.categories.get(row).getFreePaid())) row++;
        StickerDetailActivity paid = open(shop, list, row);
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
    }

    private StickerDetailActivity open(StickerActivity shop, ListView list, int row) {
        list.performItemClick(null, row, row);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(StickerDetailActivity.class, detail).setup().get();
    }
}
