package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 50: browse sticker packs, download a free one; a paid pack is not sold (billing answers unpaid). */
@RunWith(AppTestRunner.class)
public class StickerJobsTest {

    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        TestUser.signedIn(ctx, "Asha");
    }

    // ---- job 50: the sticker shop stores the catalogue's packs and their stickers
    @Test
    public void shopStoresCatalogue() throws Exception {
        Robolectric.buildActivity(StickerActivity.class).setup();
        ChatDatabase db = MainApplication.getDatabase(ctx);
        waitFor(() -> db.hasCategory(1) && db.hasCategory(2));
        assertEquals(2, db.getStickersByCategory(1).size());
    }

    // ---- job 50: a free pack downloads; a paid pack cannot be bought
    @Test
    public void freePackDownloadsPaidPackDoesNot() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(ctx);
        StickerDetailActivity free = open(1, "free");
        free.findViewById(R.id.button_buy).performClick();
        waitFor(free::isFinishing);
        assertEquals(123, org.robolectric.Shadows.shadowOf(free).getResultCode());
        assertTrue(db.getStickerCategories().contains("1"));

        StickerDetailActivity paid = open(2, "paid");
        Button buy = (Button) paid.findViewById(R.id.button_buy);
        assertFalse(buy.isClickable());
        buy.performClick();
        Thread.sleep(500);
        assertFalse(paid.isFinishing());
        assertFalse(db.getStickerCategories().contains("2"));
    }

    private StickerDetailActivity open(int id, String money) {
        Intent i = new Intent(ctx, StickerDetailActivity.class).putExtra("CId", id).putExtra("CName", "pack " + id)
                .putExtra("CDesc", "").putExtra("CLogo", "STICKER_FILES/x.png").putExtra("money", money).putExtra("new", "false");
        return Robolectric.buildActivity(StickerDetailActivity.class, i).setup().get();
    }
}
