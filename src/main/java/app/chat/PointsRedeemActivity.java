/*
 * Shows the user's reward points and the rewards they can spend them on. onCreate sets up the
 * toolbar and list, shows the balance cached in the "points" preferences, and starts loadPoints,
 * whose reply fills the list. Tapping an affordable reward asks for confirmation;
 * RedeemConfirmListener then calls redeemPoints, and a successful reply stores and shows the new
 * balance. Both requests share one loading dialog and the onResult callback, which tells them
 * apart by the tags "100" and "110".
 */
package app.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PointsRedeemActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener , HttpRequestListener {

    /**
     * Rewards from the last list reply; null until that reply arrives, and onItemClick indexes
     * into it by row position.
     */
    ArrayList<RewardInfo> items;
    SharedPreferences prefs;
    /**
     * Balance as text, kept the same as the "TTLPOINTS" preference; onItemClick parses it with
     * Integer.valueOf.
     */
    String points;
    private ListView listView;
    private LoadingDialog loadingDialog;
    private TextView pointsText;
    private Typeface typeface;
    private MessageDialog toastHelper;
    HttpPostTask task = null;
    View.OnClickListener backListener = new BackClickListener5(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addHeader();
        resetTitle(true);

        typeface = AppUtils.getAvenirLightTypeface(this);
        listView = (ListView) findViewById(2131624370);

        pointsText = (TextView) findViewById(2131624369);
        pointsText.setTypeface(typeface);

        listView.setOnItemClickListener(this);
        toastHelper = new MessageDialog(this);

        prefs = getApplicationContext().getSharedPreferences("points", Context.MODE_PRIVATE);
        points = prefs.getString("TTLPOINTS", "0");

        // The cached balance is formatted with US grouping, so "12345" shows as "12,345";
        // non-numeric text makes Long.valueOf throw NumberFormatException.
        pointsText.setText(AppUtils.getStringResource(getApplicationContext(),2131166794) + ": " + NumberFormat.getInstance(Locale.US).format(Long.valueOf(points)));

        // This call fetches the reward list, not the balance, so points keeps the cached value
        // until a redemption succeeds.
        loadPoints();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;


        }
        return super.onOptionsItemSelected(item);
    }


    private void addHeader() {

        View view = LayoutInflater.from(this).inflate(2130903434, null);
        setToolbarContent(view);

        // The back link uses the id that both BackClickListener5 and onClick match, so tapping it
        // finishes the activity.
        LinearLayout backLinked = (LinearLayout) view.findViewById(2131623990);
        backLinked.setOnClickListener(backListener);

        TextView titleText = (TextView) view.findViewById(2131624238);
        titleText.setText(AppUtils.getStringResource(this,2131165475));



    }
    private void loadPoints() {

        // With no connection, only a message appears: no dialog opens and the list stays empty.
        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            loadingDialog = new LoadingDialog(this, AppUtils.getStringResource(this,2131166084));
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            task = new HttpPostTask(this);
            // onResult treats a reply tagged "100", the value passed here, as the reward list.
            task.execute("https://appservice.example/AppService/service.asmx/GetMyCash", "cashpoints", "100");
        } else {
            toastHelper.showMessage(AppUtils.getStringResource(this,2131166273));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case 2131623990:
                finish();

                break;
            default:
                break;

        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows exist only after an adapter built from items is set, so the position always indexes
        // that same list.
        RewardInfo item = items.get(position);

        // The balance must be at least the reward cost; an equal balance is accepted.
        if (Integer.valueOf(points) >= Integer.valueOf(item.getRewardPoints())) {

            // For example, with 500 points a 500-point reward opens this dialog; only the positive
            // button redeems, and the negative button has no listener, so it just closes the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(AppUtils.getStringResource(this,2131166822));
            builder.setMessage(AppUtils.getStringResource(this,2131165651));
            builder.setPositiveButton(AppUtils.getStringResource(this,2131166959), new RedeemConfirmListener(this, item));
            builder.setNegativeButton(AppUtils.getStringResource(this,2131166242), null);
            builder.create().show();
        } else {
            toastHelper.showMessage(AppUtils.getStringResource(this,2131166287));
        }
    }

    void redeemPoints(RewardInfo item) {

        if (AppUtils.isNetworkConnected(getApplicationContext())) {
            loadingDialog = new LoadingDialog(this, AppUtils.getStringResource(this,2131166084));
            loadingDialog.setCancelable(true);
            loadingDialog.show();
            task = new HttpPostTask(this);
            // The tag "110" marks the redemption reply for onResult, and the reward id is sent as
            // the extra argument.
            task.execute("https://appservice.example/AppService/service.asmx/RedeemPoints", "redeemcash", "110", item.getId());
        } else {
            toastHelper.showMessage(AppUtils.getStringResource(this,2131166273));
        }

    }

    @Override
    public void onResult(Object _response, String requestType) {
        // The dialog is closed first for both requests, and a null response ends handling with no
        // message.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (_response != null) {

            if (requestType.equals("100")) {
                // A list reply is parsed into RewardResponse; size() is called on getCash's result
                // with no check, so that list must not be null.
                RewardResponse response = new ContactPanel().parseJson(_response.toString(), RewardResponse.class);
                items = response.getCash();
                if (items.size() > 0) {
                    ItemListAdapter adapter = new ItemListAdapter(this, items);
                    listView.setAdapter(adapter);
                } else {
                    toastHelper.showMessage(AppUtils.getStringResource(this,2131166259));
                }
            } else if (requestType.equals("110")) {

                try {
                    JSONObject response = new JSONObject(_response.toString());
                    // Only a STATUS of "success" (any case) changes anything: the new TTLPOINTS is
                    // committed, copied into points and shown as returned, without the grouping
                    // used in onCreate. Any other status does nothing.
                    if (response.getString("STATUS").equalsIgnoreCase("success")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("TTLPOINTS", response.getString("TTLPOINTS"));
                        editor.commit();
                        points = response.getString("TTLPOINTS");
                        // pointsText is nulled in onDestroy, so a reply that arrives later skips
                        // the label.
                        if (pointsText != null)
                            pointsText.setText(AppUtils.getStringResource(getApplicationContext(),2131166794) + ": " + response.getString("TTLPOINTS"));
                        Toast.makeText(this, AppUtils.getStringResource(this,2131165594), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing STATUS or TTLPOINTS key, ends up here and is
                    // only logged.
                    e.printStackTrace();
                }

            }
        }


    }



    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getLayoutId() {

        return 2130903084;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed on pause so it does not outlive the visible screen; the null check
        // in onResult covers a reply that arrives afterwards.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the list rows, and nulls pointsText so a late onResult skips it.
        if (listView != null)
            listView.removeAllViewsInLayout();
        pointsText = null;
    }


}
