package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Points and credits, redeeming points, topping up a phone. A redemption is paid from the points held (a cash reward's worth
 *  becomes top-up credit); top-ups are billing, which answers unpaid. */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PointsJobsTest {

    private Context ctx;
    private TestUser asha;
    private SharedPreferences points;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        asha = TestUser.signedIn(ctx, "Asha");
        points = ctx.getSharedPreferences("points", Context.MODE_PRIVATE);
    }

    // ---- From the main menu the balance screen shows the points earned at the service, and its statistics the joining bonus
    @Test
    public void balanceShowsPointsAndStatistics() throws Exception {
        BalanceActivity screen = openBalance();
        waitFor(() -> "100".equals(points.getString("TTLPOINTS", null)));   // the joining bonus
        TextView shown = (TextView) screen.findViewById(R.id.pointsText);
        waitFor(() -> shown.getText().toString().endsWith("100"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pointsLayout).getVisibility());
        Screens.shot(screen, "points");

        shadowOf(screen).clickMenuItem(R.id.profile);
        PointsActivity stats = Robolectric.buildActivity(PointsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            View v = stats.findViewById(R.id.joiningBonusValue);
            return v != null && ((TextView) v).getText().toString().contains("100");
        });
        Screens.shot(stats, "points_statistics");

        screen.findViewById(R.id.dthButton).performClick();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("no Redeem button that does nothing", View.GONE, rewards.findViewById(R.id.RedeemButton).getVisibility());
        Screens.shot(rewards, "rewards");
    }

    // ---- The statistics show the friend-install points in their own row, not in the share date's
    @Test
    public void statisticsShowFriendInstallPointsInTheirRow() throws Exception {
        BalanceActivity screen = openBalance();
        waitFor(() -> "100".equals(points.getString("TTLPOINTS", null)));
        shadowOf(screen).clickMenuItem(R.id.profile);
        PointsActivity stats = Robolectric.buildActivity(PointsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> {
            View v = stats.findViewById(R.id.joiningBonusValue);
            return v != null && ((TextView) v).getText().toString().contains("100");
        });
        assertEquals("0", ((TextView) stats.findViewById(R.id.friendInstallDateValue)).getText().toString());
    }

    // ---- Redeeming for cash: a reward above the balance is refused with a message; one within it is
    //      confirmed, the points drop by its price and its worth becomes top-up credit; from the balance
    //      screen a top-up above the credit is refused, and one within it goes to billing, which leaves it unpaid
    @Test
    public void redeemedCashPaysForATopUp() throws Exception {
        ChatHelper.updatePointsAsync(asha.imei, asha.number, "EMAIL_INVITATION", "100");   // 100 invitations
        waitFor(() -> "1100".equals(points.getString("TTLPOINTS", null)));

        BalanceActivity balance = openBalance();
        balance.findViewById(R.id.dataCardButton).performClick();
        PointsRedeemActivity screen = Robolectric.buildActivity(PointsRedeemActivity.class, shadowOf(balance).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(2131624370);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(null, 1, 1);   // 2000 points are more than she has
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("You do not have enough points for this reward",
                ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());

        list.performItemClick(null, 0, 0);   // Rs 50 for 1000 points
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Redeem your points for this reward?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "100".equals(points.getString("TTLPOINTS", null)));
        waitFor(() -> "Points redeemed".equals(ShadowToast.getTextOfLatestToast()));

        BalanceActivity again = openBalance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        waitFor(() -> "50".equals(prefs.getString("topup_credits", null)));   // the balance fetch
        again.findViewById(R.id.rechargeButton).performClick();
        TopUpActivity topUp = Robolectric.buildActivity(TopUpActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        waitFor(() -> topUp.prepaidCodes.containsKey("Operator A"));   // GetServiceCodes
        RechargeFragment form = (RechargeFragment) topUp.getSupportFragmentManager().getFragments().get(0);
        assertEquals(AppUtils.getStringResource(ctx, R.string.rupee_text) + "50",
                ((TextView) form.getView().findViewById(R.id.balance_value)).getText().toString());
        pick(form, R.id.connection_type, "PREPAID");   // the operators offered are the connection type's
        pick(form, R.id.operator, "Operator A");
        ((EditText) form.getView().findViewById(R.id.mobile)).setText("9811111111");
        TextView amount = (TextView) form.getView().findViewById(R.id.amount);
        amount.setText("500");
        form.getView().findViewById(R.id.submitButton).performClick();
        assertEquals("more than the credits: refused", AppUtils.getStringResource(ctx, R.string.transaction_fail_text),
                ShadowToast.getTextOfLatestToast());
        Screens.shot(topUp, "points_top_up");
        assertEquals("the bar on top", 0, topUp.findViewById(R.id.toolbar).getTop());
        assertTrue("the tabs head the pager", SettingsJobsTest.below(topUp, R.id.tabsStrip, R.id.pager));

        amount.setText("50");
        form.getView().findViewById(R.id.submitButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("unpaid"));
    }

    // ---- A balance that equals the reward's price pays for it
    @Test
    public void aBalanceEqualToThePriceRedeemsTheReward() throws Exception {
        ChatHelper.updatePointsAsync(asha.imei, asha.number, "EMAIL_INVITATION", "90");   // 90 invitations
        waitFor(() -> "1000".equals(points.getString("TTLPOINTS", null)));

        BalanceActivity balance = openBalance();
        balance.findViewById(R.id.dataCardButton).performClick();
        PointsRedeemActivity screen = Robolectric.buildActivity(PointsRedeemActivity.class, shadowOf(balance).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(2131624370);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(null, 0, 0);   // Rs 50 for 1000 points
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("1000 points pay for a 1000-point reward", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0".equals(points.getString("TTLPOINTS", null)));
    }

    // ---- A gift that costs exactly the points held is offered and redeemed: the points drop to
    //      nothing and the reloaded grid marks the gift as taken
    @Test
    public void giftCostingTheWholeBalanceIsRedeemed() throws Exception {
        ChatHelper.updatePointsAsync(asha.imei, asha.number, "EMAIL_INVITATION", "40");   // 400 with the 100 of joining: the voucher's 500
        waitFor(() -> "500".equals(points.getString("TTLPOINTS", null)));

        BalanceActivity balance = openBalance();
        balance.findViewById(R.id.dthButton).performClick();
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, shadowOf(balance).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) rewards.findViewById(R.id.GiftGrid);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        ListAdapter before = grid.getAdapter();
        View voucher = before.getView(0, null, grid);   // the cheapest first: Coffee voucher, 500 points
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.GiftRedeemButton).getVisibility());
        assertEquals(View.GONE, voucher.findViewById(R.id.UnavailableLabel).getVisibility());

        voucher.findViewById(R.id.GiftRedeemButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "0".equals(points.getString("TTLPOINTS", null)));
        waitFor(() -> grid.getAdapter() != before
                && grid.getAdapter().getView(0, null, grid).findViewById(R.id.CheckIcon).getVisibility() == View.VISIBLE);
    }

    // ---- The rewards response, with its gifts and cash rewards, is Serializable as it says: it goes
    //      through object serialization (as an extra between screens) and comes back whole
    @Test
    public void rewardResponseWithGiftsSerializes() throws Exception {
        RewardResponse rr = new ContactPanel().fromJson("{\"Gifts\": [{\"ID\": \"G1\", \"GIFT_NAME\": \"Coffee voucher\", \"REWARD_POINTS\": \"500\"}],"
                + " \"Cash\": [{\"ID\": \"C1\", \"CASH_AMOUNT\": \"50\", \"REWARD_POINTS\": \"1000\"}]}", RewardResponse.class);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        new java.io.ObjectOutputStream(bytes).writeObject(rr);
        RewardResponse back = (RewardResponse) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Coffee voucher", back.getGifts().get(0).getGiftName());
        assertEquals("50", back.getCash().get(0).getCashAmount());
    }

    private BalanceActivity openBalance() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.my_points);
        return Robolectric.buildActivity(BalanceActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** taps the form's field and, in the list dialog it opens, the choice */
    private static void pick(RechargeFragment form, int field, String choice) {
        form.getView().findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = dialog.getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choice.equals(choices.getAdapter().getItem(i))) shadowOf(dialog).clickOnItem(i);
        }
        assertEquals(choice, ((TextView) form.getView().findViewById(field)).getText().toString());
    }
}
