package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 47-49: points and credits, redeeming points, topping up a phone. Billing answers unpaid. */
@RunWith(AppTestRunner.class)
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

    // ---- job 47: the balance screen shows the points earned at the service and the credits
    @Test
    public void balanceShowsPointsAndCredits() throws Exception {
        BalanceActivity screen = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        waitFor(() -> "100".equals(points.getString("TTLPOINTS", null)));   // the joining bonus
        TextView shown = (TextView) screen.findViewById(R.id.pointsText);
        waitFor(() -> shown.getText().toString().endsWith("100"));
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(ctx).contains("topup_credits"));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(ctx).getString("topup_credits", null));

        JSONObject stats = new JSONObject(ChatHelper.postJsonToService(new JSONObject().put("MobileNo", asha.number), "GetStatistics"));
        assertEquals("100", stats.getString("JoiningBonus"));
    }

    // ---- job 48: redeeming for cash asks first, then the billing stand-in leaves it unpaid
    @Test
    public void redeemCashIsNotPaidOut() throws Exception {
        ChatHelper.updatePointsAsync(asha.imei, asha.number, "EMAIL_INVITATION", "100");   // 100 invitations
        waitFor(() -> "1100".equals(points.getString("TTLPOINTS", null)));

        PointsRedeemActivity screen = Robolectric.buildActivity(PointsRedeemActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(2131624370);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // 2000 points are more than she has: no confirmation
        list.performItemClick(null, 1, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        list.performItemClick(null, 0, 0);   // Rs 50 for 1000 points
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long until = System.currentTimeMillis() + 2000;   // the RedeemPoints answer
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("the points stay where they were", "1100", points.getString("TTLPOINTS", null));
        assertNull("no redemption toast", ShadowToast.getLatestToast());
    }

    // ---- job 49: a prepaid top-up goes to the service, which leaves it unpaid
    @Test
    public void topUpIsNotPaid() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("topup_credits", "100").commit();
        TopUpActivity screen = Robolectric.buildActivity(TopUpActivity.class).setup().get();
        waitFor(() -> screen.prepaidCodes.containsKey("Operator A"));   // GetServiceCodes

        RechargeFragment form = (RechargeFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // what the operator and connection type dialogs write
        form.operatorView.setText("Operator A");
        form.connectionTypeView.setText("PREPAID");
        ((EditText) form.getView().findViewById(R.id.mobile)).setText("9811111111");
        TextView amount = (TextView) form.getView().findViewById(R.id.amount);
        amount.setText("500");
        form.getView().findViewById(R.id.submitButton).performClick();
        assertEquals("more than the credits: refused", AppUtils.getStringResource(ctx, R.string.transaction_fail_text),
                ShadowToast.getTextOfLatestToast());

        amount.setText("50");
        form.getView().findViewById(R.id.submitButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("unpaid"));
    }
}
